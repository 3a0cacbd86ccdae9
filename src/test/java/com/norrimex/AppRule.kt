package com.norrimex

import android.os.Bundle
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.room.Room
import com.google.gson.Gson
import com.norrimex.db.AppDatabase
import com.norrimex.db.entities.User
import com.norrimex.gupsedu.R
import org.junit.Assert.fail
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.SchoolServer

/**
 * Starts the stand-in school server, stores the seed's user of [role] (none for null) as the signed-in
 * session, points the app's base_url setting at the server and starts MainActivity, as a person would.
 */
class AppRule(private val role: String?) : ExternalResource() {
    lateinit var server: SchoolServer
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()

    override fun before() {
        server = SchoolServer.start()
        val app = RuntimeEnvironment.getApplication()
        app.getSharedPreferences("settings", 0).edit().putString("base_url", server.url).commit()
        AppDatabase.setInstance(Room.databaseBuilder(app, AppDatabase::class.java, "gorkhaschool").build())
        if (role != null) {
            val user = Gson().fromJson(server.user(role), User::class.java)
            val dao = AppDatabase.getInstance().userDao
            Thread { dao.insert(user) }.apply { start(); join() }
        }
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { role == null || current()?.view != null }
    }

    override fun after() {
        controller.pause().stop().destroy()
        server.stop()
        AppDatabase.getInstance()?.close()
        AppDatabase.setInstance(null)
    }

    val navHost: NavHostFragment
        get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

    /** The screen on top of the graph, null before the graph is shown. */
    fun current(): Fragment? = if (activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) == null) null
    else navHost.childFragmentManager.fragments.lastOrNull()

    /** Opens a destination of the graph and waits until its view exists. */
    fun open(destination: Int, args: Bundle? = null): Fragment {
        navHost.navController.navigate(destination, args)
        idleUntil { current()?.let { it.view != null && navHost.navController.currentDestination?.id == destination } == true }
        return current()!!
    }

    fun <T : View> view(id: Int): T = current()!!.requireView().findViewById(id)

    /** Runs the main looper (where Retrofit answers arrive) until [done] holds. */
    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (synchronized(server.store) { done() }) return
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(20)
        }
    }
}
