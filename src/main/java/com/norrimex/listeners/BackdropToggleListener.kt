package com.norrimex.listeners

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.Interpolator
import android.widget.ImageView

/**
 * Opens and closes a backdrop: each click moves the front sheet down by the height of the backdrop's
 * content, or back up, and shows the close or the open icon on the clicked button.
 */
class BackdropToggleListener(
    context: Context,
    private val sheet: View,
    backdrop: View,
    private val interpolator: Interpolator?,
    private val openIcon: Drawable?,
    private val closeIcon: Drawable?,
    private val backdropContent: View?
) : View.OnClickListener {
    private var backdropShown = false
    private var animator: ObjectAnimator? = null

    override fun onClick(view: View) {
        backdropShown = !backdropShown
        (view as? ImageView)?.setImageDrawable(if (backdropShown) closeIcon else openIcon)
        animator?.cancel()
        val translateY = if (backdropShown) (backdropContent?.height ?: 0).toFloat() else 0f
        animator = ObjectAnimator.ofFloat(sheet, "translationY", translateY).apply {
            duration = 500
            interpolator = this@BackdropToggleListener.interpolator
            start()
        }
    }
}
