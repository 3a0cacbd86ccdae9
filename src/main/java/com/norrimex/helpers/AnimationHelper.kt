package com.norrimex.helpers

import android.view.View
import android.view.animation.AnimationUtils
import com.norrimex.gupsedu.R

/** Entry animations for list rows; a position of -1 (after a scroll) starts at once. */
object AnimationHelper {
    val animationRes: Int = R.anim.fade_in_bottom_element

    fun runAnimation(view: View, position: Int, animationRes: Int) {
        val animation = AnimationUtils.loadAnimation(view.context, animationRes)
        animation.startOffset = delay(position, animation.duration)
        view.startAnimation(animation)
    }

    fun animationDuration(): Long = 300L

    fun animateView(view: View, position: Int, duration: Long) {
        view.alpha = 0f
        view.animate().alpha(1f).setStartDelay(delay(position, duration)).setDuration(duration).start()
    }

    private fun delay(position: Int, duration: Long): Long = if (position < 0) 0L else position * duration / 5
}
