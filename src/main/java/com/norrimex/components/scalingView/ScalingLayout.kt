package com.norrimex.components.scalingView

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A layout that narrows with its progress: full width at 0 (expanded), a square as tall as it
 * is at 1 (collapsed). ScalingLayoutBehavior sets the progress from the app bar's collapse.
 */
class ScalingLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var progress = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            if (measuredWidth > 0) {
                scaleX = 1f - field * (1f - minOf(1f, measuredHeight.toFloat() / measuredWidth))
            }
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        progress = progress
    }
}
