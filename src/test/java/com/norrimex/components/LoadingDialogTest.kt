/*
 * Checks that LoadingDialog shows an alert dialog with "Loading..." in its message view, that the
 * dialog can't be cancelled, and that dismiss hides that same dialog.
 */
package com.norrimex.components

import android.widget.TextView
import com.norrimex.gupsedu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {
    @Test
    fun showsAnUncancellableDialogSayingLoadingUntilDismissed() {
        val loading = LoadingDialog(RuntimeEnvironment.getApplication())
        loading.show()
        // The shadow returns the most recently shown AlertDialog, which is the one show just
        // created.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Loading...", dialog.findViewById<TextView>(R.id.textViewMessage).text.toString())
        assertFalse(shadowOf(dialog).isCancelable)
        loading.dismiss()
        assertFalse(dialog.isShowing)
    }
}
