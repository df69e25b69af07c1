package com.galrelix.bigo

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import backend.Backend
import com.androidnetworking.AndroidNetworking
import host.installProviders
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import com.galrelix.bigo.home.HomeActivity
import com.mikepenz.materialdrawer.model.AbstractDrawerItem
import com.mikepenz.materialdrawer.model.BaseDrawerItem
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.IOException
import java.time.Duration

/** Starts each test on a freshly seeded stand-in backend, and drives the app as a user would. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTestCase {

    @Before
    fun seedBackendAndInstallProviders() {
        Backend.start()
        installProviders()
    }

    /** Runs the main looper, letting time pass, until the condition holds or 15 s have gone by. */
    fun waitUntil(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(10)
        }
    }

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    fun <T : View> Activity.view(id: Int): T = findViewById(id)

    fun Activity.type(id: Int, text: String) = view<EditText>(id).setText(text)

    fun Activity.click(id: Int) = view<View>(id).performClick()

    /** Fills the login form and presses Login. */
    fun submit(username: String, password: String): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.type(R.id.username, username)
        login.type(R.id.password, password)
        login.click(R.id.loginButton)
        return login
    }

    /** Logs in through the launcher screen and returns the intent it starts. */
    fun logIn(username: String = "distributor", password: String = "dist123"): Intent {
        val login = submit(username, password)
        waitUntil("login") { shadowOf(login).peekNextStartedActivity() != null }
        return shadowOf(login).nextStartedActivity
    }

    /** Logs in and opens the home screen that the login starts, with its first screen shown. */
    fun openHome(username: String = "distributor", password: String = "dist123"): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, logIn(username, password)).setup().get()
        waitUntil("the first screen") { shown(home) != null }
        return home
    }

    fun shown(activity: HomeActivity): Fragment? = activity.supportFragmentManager.findFragmentById(R.id.container)

    /** The newest shown AlertDialogBuilder dialog (one with a title and buttons). */
    fun alert(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.positive) != null }

    fun waitForAlert(what: String): Dialog {
        waitUntil(what) { alert() != null }
        return alert()!!
    }

    /** A request to the stand-in as the signed-in user, for setting up records the way the app makes them. */
    fun server(path: String, vararg params: Pair<String, String>): JSONObject {
        val form = FormBody.Builder()
        params.forEach { form.add(it.first, it.second) }
        val request = Request.Builder().url("https://payments.example/api/$path").header("token", Auth.getUser()!!.token).post(form.build())
        return OkHttpClient().newCall(request.build()).execute().use { JSONObject(it.body!!.string()) }
    }

    /** Opens the dashboard tile at that position and returns the screen it shows. */
    fun openTile(home: HomeActivity, position: Int, screen: Class<out Fragment>): Fragment {
        tapTile(home, position)
        waitUntil("$screen") { shown(home)?.javaClass == screen && shown(home)!!.isResumed }
        return shown(home)!!
    }

    fun tapTile(home: HomeActivity, position: Int) {
        val tiles = home.findViewById<RecyclerView>(R.id.dash_rv)
        waitUntil("the tiles") { tiles.adapter != null }
        tiles.scrollToPosition(position)
        waitUntil("tile $position") { tiles.findViewHolderForAdapterPosition(position) != null }
        tiles.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Clicks the drawer item (or the item inside an expandable one) with that name. */
    fun pickDrawerItem(home: HomeActivity, name: String) {
        val items = home.drawer.drawerItems.flatMap { listOf(it) + ((it as? AbstractDrawerItem<*, *>)?.subItems ?: emptyList()) }
        val item = items.first { (it as? BaseDrawerItem<*, *>)?.name?.text?.toString() == name }
        (item as AbstractDrawerItem<*, *>).onDrawerItemClickListener.onItemClick(null, 0, item as IDrawerItem<*, *>)
    }

    fun balance(home: HomeActivity) = home.getToolbar().findViewById<TextView>(R.id.balance_top).text.toString()

    /** With up false, every request the app makes fails as with no network; with true, they go through again. */
    fun network(up: Boolean) = AndroidNetworking.initialize(RuntimeEnvironment.getApplication(),
        OkHttpClient.Builder().apply { if (!up) addInterceptor { throw IOException("network is down") } }.build())

    fun toast() = ShadowToast.getLatestToast()?.let { (it.view as TextView).text.toString() }

    /** Stores a user whose session the stand-in no longer knows. */
    fun expireSession() = Auth.saveUserAndBroadcast("""{"id":"2","name":"Dinesh","token":"expired","balance":"10"}""")

    /** What a pull on the list does: the layout's refresh listener runs. */
    fun pullToRefresh(swipe: SwipeRefreshLayout) {
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        swipe.isRefreshing = true
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
    }

    /** Ok on the confirm dialog showing that text, then the status dialog with that title that the reply shows. */
    fun confirm(message: String, status: String = "Recharge status"): Dialog {
        val confirm = waitForAlert("the confirm dialog")
        assertEquals("Are You Sure...?", confirm.title())
        assertTrue(confirm.message(), confirm.message().contains(message))
        confirm.press()
        waitUntil("the status") { alert()?.title() == status }
        return alert()!!
    }

    /** The warning on an unknown session: its Ok clears the stored user and opens the login screen. */
    fun okLogsOut(activity: Activity, warning: Dialog = waitForAlert("the warning")) {
        assertEquals("Session expired, please log in again", warning.message())
        warning.press()
        assertNull(Auth.getUser())
        assertEquals(LoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    fun Dialog.icon() = shadowOf(findViewById<ImageView>(R.id.icon).drawable).createdFromResId

    fun Dialog.title() = findViewById<TextView>(R.id.dialog_title).text.toString()

    fun Dialog.message() = findViewById<TextView>(R.id.dialog_message).text.toString()

    fun Dialog.press(id: Int = R.id.positive) {
        findViewById<Button>(id).performClick()
        idleFor(50)
    }
}
