package com.norrimex.components

import android.app.AlertDialog
import android.widget.TextView
import com.norrimex.gupsedu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoadingDialogTest {
    @Test
    fun buildsAnUncancellableDialogSayingLoading() {
        val loading = LoadingDialog(RuntimeEnvironment.getApplication())
        // The dialog is kept private and nothing shows it, so the test reads it from the field.
        val dialog = LoadingDialog::class.java.getDeclaredField("dialog").apply { isAccessible = true }.get(loading) as AlertDialog
        dialog.show()
        assertEquals("Loading...", dialog.findViewById<TextView>(R.id.textViewMessage).text.toString())
        assertFalse(shadowOf(dialog).isCancelable)
    }
}
