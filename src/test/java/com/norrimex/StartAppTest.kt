/*
 * Boots the app with Robolectric against a local SchoolServer, once with a stored teacher and once
 * with nobody stored. The teacher run checks the session, the headers of every request and the
 * first screen's title, then prints the screen's visible texts and saves a rendered PNG. The
 * signed-out run checks that only a message view is shown.
 */
package com.norrimex

import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norrimex.gupsedu.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The app's start: README's start command runs this class; it prints the first screen and writes a PNG of it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @get:Rule val app = AppRule("teacher")

    @Test
    fun startShowsTheGradesOfTheStoredUser() {
        // Reads the activity-scoped MainViewModel; the checks expect it to hold the stored
        // teacher, with a user id and a batch.
        val session = ViewModelProvider(app.activity)[MainViewModel::class.java]
        assertEquals("teacher", session.role?.getSlug())
        assertTrue(session.user!!.id > 0 && session.batch != null)

        // Rows appear only after the server has answered, so this waits for the screen's data to
        // load before the hits are checked.
        app.idleUntil { app.view<RecyclerView>(R.id.gradeList).childCount > 0 }
        // The screen's requests carry the session's batch and role.
        assertEquals(setOf(listOf("${session.batch!!.id}", "teacher")), app.server.hits.map { listOf(it.headers["Batch"], it.headers["Role"]) }.toSet())
        val title = app.activity.supportActionBar?.title
        assertEquals("Grades", title)
        val texts = mutableListOf<String>()
        // Walks the view tree depth first, keeping shown, non-blank texts in child order.
        fun collect(v: View) {
            if (v is TextView && v.isShown && v.text.isNotBlank()) texts += v.text.toString()
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        val root = app.activity.window.decorView
        collect(root)
        println("Screen: $title\n" + texts.joinToString("\n"))

        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // Draws the whole window; the NATIVE graphics mode makes this produce real pixels.
        root.draw(android.graphics.Canvas(bitmap))
        // The path comes from the start.png system property, defaulting to target/start.png, and
        // its parent folder is created first.
        File(System.getProperty("start.png", "target/start.png")).apply { parentFile?.mkdirs() }
            .outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

/** With nobody stored, the start says so in one line and opens no screen. */
@RunWith(RobolectricTestRunner::class)
class StartSignedOutTest {
    @get:Rule val app = AppRule(null)

    @Test
    fun startWithNobodySignedInShowsOneLine() {
        val content = app.activity.findViewById<ViewGroup>(android.R.id.content)
        app.idleUntil { content.childCount > 0 }
        assertEquals(app.activity.getString(R.string.not_signed_in), (content.getChildAt(0) as TextView).text.toString())
        assertNull(app.activity.findViewById(R.id.nav_host_fragment))
    }
}
