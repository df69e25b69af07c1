/*
 * Exercises the HomeActivity shell: the toolbar balance and news, the drawer and bottom
 * navigation, back-press handling, the update check at start-up, and the push token. Each test
 * opens home through AppTestCase, drives it by picking drawer items, setting the bottom
 * navigation's selected item or pressing back, and then waits until the expected fragment is
 * resumed or checks which activity home started. Started activities are peeked rather than
 * consumed, so one test can check the same start more than once. The private shows helper walks a
 * view tree for a TextView with exact text; the toolbar, the back-press toast and the drawer
 * footer are all checked through it or through view lookups.
 */
package com.galrelix.bigo

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.about.AboutFragment
import app.dashboard.DashboardFragment
import app.deposit.history.FundsFragment
import app.fragments.RequestBuilder
import app.model.RechargeFragment
import app.recharge.RechargeHistoryFragment
import app.recharge.bill.BillPaymentFragment
import app.recharge.dth.DthRechargeFragment
import app.users.UsersFragment
import backend.Backend
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import com.galrelix.bigo.auth.VerifyMobileActivity
import com.galrelix.bigo.home.HomeActivity
import com.galrelix.bigo.update.UpdateActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class HomeShellTest : AppTestCase() {

    /**
     * Peeks at the next started activity without removing it from Robolectric's queue, so
     * waitUntil can poll this repeatedly; null when nothing was started.
     */
    private fun startedActivity(home: HomeActivity): String? = shadowOf(home).peekNextStartedActivity()?.component?.className

    @Test
    fun toolbarShowsTheBalanceAndTheNewsAndEachBalanceBroadcastReplacesIt() {
        val home = openHome()
        // The logged-in user starts with a balance of 20000, which the toolbar shows as soon as
        // home is set up.
        assertEquals("20000", balance(home))
        waitUntil("the news") { home.view<TextView>(R.id.news_text).text.contains("Welcome to RechargeHub") }
        // LocalBroadcastManager delivers on the main looper, so the new value only shows after the
        // looper runs.
        LocalBroadcastManager.getInstance(home).sendBroadcast(Intent("balance").putExtra("balance", "123"))
        idleFor(50)
        assertEquals("123", balance(home))
    }

    @Test
    fun everyDrawerItemOpensItsScreen() {
        val home = openHome()
        val screens = listOf(
            "PREPAID" to RechargeFragment::class.java, "Home" to DashboardFragment::class.java,
            "DTH" to RechargeFragment::class.java, "POSTPAID" to RechargeFragment::class.java,
            "ELECTRICITY" to BillPaymentFragment::class.java, "DTH UTILS" to DthRechargeFragment::class.java,
            "Recharge" to RechargeHistoryFragment::class.java, "Fund Received" to FundsFragment::class.java,
            "Fund Transferred" to FundsFragment::class.java, "Users" to UsersFragment::class.java
        )
        // Only fragments whose arguments contain "type" add to this list, in drawer order.
        val types = mutableListOf<Int>()
        for ((name, screen) in screens) {
            pickDrawerItem(home, name)
            waitUntil(name) { shown(home)?.javaClass == screen && shown(home)!!.isResumed }
            // The containsKey check matters because getInt returns 0 for a missing key, which
            // would add false entries for screens without a type.
            shown(home)!!.arguments?.let { if (it.containsKey("type")) types.add(it.getInt("type")) }
        }
        // Four of the ten screens carry a type; the first two are PREPAID with 1 and DTH with 4,
        // matching what the bottom navigation opens.
        assertEquals(listOf(1, 4, 2, 2), types)
        // The "user" and "about" tags show that these screens are added under a tag that can be
        // looked up later.
        assertTrue(home.supportFragmentManager.findFragmentByTag("user") is UsersFragment)
        // About Us sits in the drawer's sticky footer rather than among the picked items, so it is
        // clicked as a footer row.
        clickRowOf(home.drawer.stickyFooter, "About Us?")
        idleFor(50)
        assertTrue(home.supportFragmentManager.findFragmentByTag("about") is AboutFragment)
        // Logout clears the stored user, starts the login screen and finishes home in one step.
        pickDrawerItem(home, "Logout")
        assertNull(Auth.getUser())
        assertEquals(LoginActivity::class.java.name, startedActivity(home))
        assertTrue(home.isFinishing)
    }

    @Test
    fun exitFinishes() {
        val home = openHome()
        pickDrawerItem(home, "Exit")
        assertTrue(home.isFinishing)
        // Exit only finishes home; unlike Logout, the session stays stored.
        assertTrue(Auth.isLoggedIn())
    }

    @Test
    fun bottomNavigationOpensItsScreens() {
        val home = openHome()
        val navigation = home.view<BottomNavigationView>(R.id.navigation)
        // Selects a bottom navigation item, waits for its fragment and checks its "type" argument.
        fun open(item: Int, screen: Class<out Fragment>, type: Int?) {
            navigation.selectedItemId = item
            waitUntil("$screen") { shown(home)?.javaClass == screen && shown(home)!!.isResumed }
            // A null expectation means the fragment has no arguments bundle at all, since a bundle
            // without the key would give 0.
            assertEquals(type, shown(home)!!.arguments?.getInt("type"))
        }
        open(R.id.navigation_history, RechargeHistoryFragment::class.java, null)
        open(R.id.prepaid_recharge, RechargeFragment::class.java, 1)
        open(R.id.dth_recharge, RechargeFragment::class.java, 4)
        open(R.id.navigation_home, DashboardFragment::class.java, null)
    }

    @Test
    fun backClosesTheDrawerThenTwiceOnTheDashboardExits() {
        val home = openHome()
        home.drawer.drawerLayout.openDrawer(GravityCompat.START, false)
        assertTrue(home.drawer.isDrawerOpen)
        home.onBackPressed()
        // draws frames so that the drawer's closing slide runs
        val frame = Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888))
        repeat(40) {
            idleFor(16)
            home.window.decorView.draw(frame)
        }
        assertFalse(home.drawer.isDrawerOpen)
        assertFalse(home.isFinishing)
        // With the drawer closed, a first back press on the dashboard only warns.
        home.onBackPressed()
        idleFor(50)
        assertFalse(home.isFinishing)
        assertTrue(shows(home.window.decorView, "Please click BACK again to exit"))
        // A second press soon after the warning finishes home.
        home.onBackPressed()
        assertTrue(home.isFinishing)
    }

    @Test
    fun backMoreThanTwoSecondsLaterIsAFirstPressAgain() {
        val home = openHome()
        home.onBackPressed()
        // 2100 ms is past the two-second window, so the next press counts as a first press and
        // only warns again.
        idleFor(2100)
        home.onBackPressed()
        assertFalse(home.isFinishing)
    }

    /** Clicks the sticky footer row that shows the text. */
    private fun clickRowOf(footer: View, text: String) {
        // Takes the first direct child whose tree shows the text and clicks it; first throws if no
        // row matches, failing the test.
        val rows = footer as ViewGroup
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { shows(it, text) }.performClick()
    }

    /**
     * Depth-first search of a view tree for a TextView whose whole text equals the given string;
     * views that are neither TextView nor ViewGroup never match.
     */
    private fun shows(view: View, text: String): Boolean = when (view) {
        is TextView -> view.text.toString() == text
        is ViewGroup -> (0 until view.childCount).any { shows(view.getChildAt(it), text) }
        else -> false
    }

    @Test
    fun updateCheckOpensTheUpdateScreenForAnOlderVersion() {
        // Setting the backend's app_version to 2 is the older-version case named by the test,
        // which makes the start-up check replace home with the update screen.
        Backend.data().put("app_version", 2)
        val home = openHome()
        waitUntil("the update screen") { startedActivity(home) == UpdateActivity::class.java.name }
        assertTrue(home.isFinishing)
    }

    @Test
    fun updateCheckOpensVerificationForAnUnverifiedUser() {
        Backend.data().put("news", JSONObject.NULL)
        // This user is not yet verified, so the start-up check sends them to mobile verification
        // and finishes home.
        val home = openHome("meena", "meena123")
        waitUntil("verification") { startedActivity(home) == VerifyMobileActivity::class.java.name }
        assertTrue(home.isFinishing)
    }

    @Test
    fun updateCheckErrorWarnsAndItsOkLogsOut() {
        // With the session expired the update check fails, and the shared okLogsOut helper checks
        // that its warning's OK leads to logout.
        expireSession()
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        okLogsOut(home)
    }

    @Test
    fun theStoredPushTokenIsSentWithEveryRequest() {
        Auth.setFcmToken("push-token-1")
        val home = openHome()
        idleFor(1000)
        assertEquals("push-token-1", Auth.getFcmToken())
        // buildParams adds the stored token under fcm_token next to the given key and value lists.
        assertEquals("push-token-1", RequestBuilder.buildParams(arrayListOf("a"), arrayListOf("b"))["fcm_token"])
        // The token being kept is checked after a second of running, and home is still open.
        assertFalse(home.isFinishing)
    }

    @Test
    fun opensOnTheFlavoursFirstScreen() {
        val home = openHome()
        // The first screen depends on the build flavour: partner builds open the prepaid recharge
        // screen with type 1, others the dashboard.
        if (BuildConfig.FLAVOR == "partner") {
            assertTrue(shown(home) is RechargeFragment)
            assertEquals(1, shown(home)!!.requireArguments().getInt("type"))
        } else {
            assertTrue(shown(home) is DashboardFragment)
        }
    }
}
