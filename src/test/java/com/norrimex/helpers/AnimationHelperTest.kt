/*
 * Samples each AnimationHelper animation at its first and last instant on a 100 × 100 view and
 * compares alpha and translation. Each animation starts invisible and ends fully shown in place.
 * The directional ones start 50 pixels, half the view, off on the side they are named for.
 */
package com.norrimex.helpers

import android.graphics.Matrix
import android.view.animation.Animation
import android.view.animation.Transformation
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnimationHelperTest {
    /** Alpha and x, y shift of an animation at its start and end on a 100 x 100 view. */
    private fun frames(a: Animation) = floatArrayOf(0f, 1f).flatMap { at ->
        a.initialize(100, 100, 100, 100)
        // With the start time at 0, sampling at 0 and at the duration gives the first and last
        // frames; the six values come out as start alpha, x, y, then end alpha, x, y.
        a.startTime = 0
        val t = Transformation()
        a.getTransformation((at * a.duration).toLong(), t)
        val m = FloatArray(9).also { t.matrix.getValues(it) }
        listOf(t.alpha, m[Matrix.MTRANS_X], m[Matrix.MTRANS_Y])
    }.toFloatArray()

    @Test
    fun eachFadesInFromItsSide() {
        val c = RuntimeEnvironment.getApplication()
        val end = floatArrayOf(1f, 0f, 0f)
        // A negative x or y means the element starts left of or above its place, so the top
        // variant starts at y = -50.
        assertArrayEquals(floatArrayOf(0f, 0f, 0f) + end, frames(AnimationHelper.loadFadeElement(c)), 0.01f)
        assertArrayEquals(floatArrayOf(0f, 0f, -50f) + end, frames(AnimationHelper.loadFadeInTopElement(c)), 0.01f)
        assertArrayEquals(floatArrayOf(0f, 0f, 50f) + end, frames(AnimationHelper.loadFadeInBottomElement(c)), 0.01f)
        assertArrayEquals(floatArrayOf(0f, -50f, 0f) + end, frames(AnimationHelper.loadFadeInLeftElement(c)), 0.01f)
        assertArrayEquals(floatArrayOf(0f, 50f, 0f) + end, frames(AnimationHelper.loadFadeInRightElement(c)), 0.01f)
    }
}
