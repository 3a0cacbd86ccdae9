/*
 * Drives ScalingLayoutBehavior by hand against a collapsing AppBarLayout inside a
 * CoordinatorLayout. It checks the layout's progress, width scale and vertical offset at three bar
 * positions. The bar's 300-pixel child scrolls away, so bar.y going from 0 to -300 covers the
 * whole collapse.
 */
package com.norrimex.components.scalingView

import android.view.ContextThemeWrapper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.appbar.AppBarLayout
import com.norrimex.gupsedu.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScalingLayoutBehaviorTest {
    @Test
    fun scalesWithTheBarAndFollowsItsEdgeUntilHalfTheLayoutIsLeft() {
        val ctx = ContextThemeWrapper(RuntimeEnvironment.getApplication(),
                com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val parent = CoordinatorLayout(ctx)
        val bar = AppBarLayout(ctx)
        bar.addView(View(ctx), AppBarLayout.LayoutParams(MATCH_PARENT, 300)
                .apply { scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL })
        parent.addView(bar, CoordinatorLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        val layout = ScalingLayout(ctx)
        val behavior = ScalingLayoutBehavior(ctx, null)
        parent.addView(layout, CoordinatorLayout.LayoutParams(MATCH_PARENT, 100).apply { this.behavior = behavior })
        // Measuring and laying out a 1000 × 2000 parent gives the layout its 1000-pixel width and
        // the bar its 300-pixel height; every expected number below is built from these.
        parent.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY))
        parent.layout(0, 0, 1000, 2000)
        val toolbar = ctx.resources.getDimensionPixelSize(R.dimen.sl_toolbar_size).toFloat()

        // Scrolling away 150 of 300 gives progress 0.5, and the offset is the bar's visible bottom
        // (150) plus the toolbar size, less 50, which is half the layout's 100-pixel height.
        bar.y = -150f
        behavior.onDependentViewChanged(parent, layout, bar)
        assertEquals(0.5f, layout.progress, 0.001f)
        assertEquals(0.55f, layout.scaleX, 0.001f) // halfway from 1000 wide to 100 (its height)
        assertEquals(150f + toolbar - 50f, layout.translationY, 0.001f)

        // Here following the edge would give 40 + toolbar − 50, which is less than the toolbar
        // size, so the offset holds at the toolbar; at -300 the width scale reaches 100 / 1000 =
        // 0.1.
        bar.y = -260f
        behavior.onDependentViewChanged(parent, layout, bar)
        assertEquals(toolbar, layout.translationY, 0.001f)
        bar.y = -300f
        behavior.onDependentViewChanged(parent, layout, bar)
        assertEquals(0.1f, layout.scaleX, 0.001f)
    }
}
