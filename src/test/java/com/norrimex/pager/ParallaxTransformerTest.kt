/*
 * Inflates the real slider and testimonial page layouts at 1081 × 500, runs a parallax transformer
 * at page position 1 or -1, and reads each named view's horizontal shift. Each expected shift is a
 * fixed share of the page width. Because the views use different shares, swapping the factors
 * between two views fails the test.
 */
package com.norrimex.pager

import android.view.LayoutInflater
import android.view.View
import com.norrimex.gupsedu.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ParallaxTransformerTest {
    private fun page(res: Int) = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(res, null)
            .apply { layout(0, 0, 1081, 500) }

    private fun View.shift(id: Int) = findViewById<View>(id).translationX

    @Test
    fun imageAndTitleMoveApartAtTheirOwnSpeeds() {
        val page = page(R.layout.row_slider_image)
        ImageParallaxTransformer().transformPage(page, 1f)
        assertEquals(-540f, page.shift(R.id.sliderImage), 0.01f)
        assertEquals(720.67f, page.shift(R.id.sliderTitle), 0.01f)
    }

    @Test
    fun quoteNameAndPositionMoveAgainstThePage() {
        val page = page(R.layout.row_testimonial)
        TextParallaxTransformer().transformPage(page, -1f)
        assertEquals(720.67f, page.shift(R.id.userQuote), 0.01f)
        assertEquals(540f, page.shift(R.id.userName), 0.01f)
        assertEquals(432.4f, page.shift(R.id.testimonialPosition), 0.01f)
    }
}
