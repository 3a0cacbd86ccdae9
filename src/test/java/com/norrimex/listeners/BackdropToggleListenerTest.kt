/*
 * Clicks a button that carries BackdropToggleListener twice. The first click slides the sheet down
 * by the content's height and swaps the button's icon to the close drawable. The second click
 * slides it back and restores the filter drawable.
 */
package com.norrimex.listeners

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper.getMainLooper
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BackdropToggleListenerTest {
    @Test
    fun eachClickOpensOrClosesTheBackdrop() {
        val context = RuntimeEnvironment.getApplication()
        val sheet = View(context)
        // Laying the content out 240 pixels tall sets how far the sheet is expected to drop.
        val content = View(context).apply { layout(0, 0, 100, 240) }
        val filter = ColorDrawable(Color.BLUE)
        val close = ColorDrawable(Color.RED)
        val button = ImageView(context)
        button.setOnClickListener(BackdropToggleListener(context, sheet, View(context),
            AccelerateDecelerateInterpolator(), filter, close, content))

        button.performClick()
        // A second of main-looper time lets the slide animation run to its end before the
        // translation is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(240f, sheet.translationY)
        // assertSame requires the very drawable object passed to the listener, not an equal one.
        assertSame(close, button.drawable)

        button.performClick()
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(0f, sheet.translationY)
        assertSame(filter, button.drawable)
    }
}
