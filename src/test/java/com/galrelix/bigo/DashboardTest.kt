/*
 * Robolectric tests of the home dashboard. They cover the totals and balance after a recharge made
 * directly on the server, pull-to-refresh, the session-expired warning, and tiles that open either
 * a screen or a dialog.
 */
package com.galrelix.bigo

import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.about.AboutFragment
import app.dashboard.DashboardFragment
import app.model.RechargeFragment
import com.galrelix.bigo.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog

class DashboardTest : AppTestCase() {

    private fun text(home: HomeActivity, id: Int) = home.view<TextView>(id).text.toString()

    @Test
    fun dashboardShowsTheServersTotalsAndATileOpensItsScreen() {
        val start = logIn()
        // Made before HomeActivity starts, so the first load must already count it; 149.5 shows as
        // "Rs 149" in the success total.
        server("recharge/prepaid", "operator" to "AT", "circle" to "TN", "amount" to "149.5", "number" to "9876543210")
        val home = Robolectric.buildActivity(HomeActivity::class.java, start).setup().get()
        waitUntil("the totals") { shown(home) is DashboardFragment && text(home, R.id.success) == "Rs 149" }
        assertEquals("SUCCESS * 1", text(home, R.id.success_count))
        assertEquals("Rs 0", text(home, R.id.pending))
        assertEquals("FAILURE * 0", text(home, R.id.failure_count))
        assertEquals("19850", balance(home))
        val prepaid = openTile(home, 0, RechargeFragment::class.java)
        // Tile 0 must pass type 1 to the recharge screen.
        assertEquals(1, prepaid.requireArguments().getInt("type"))
    }

    @Test
    fun pullToRefreshAsksAgainAndStopsTheSpinner() {
        val home = openHome()
        waitUntil("the totals") { text(home, R.id.success) == "Rs 0" }
        server("recharge/dth", "operator" to "TP", "amount" to "250", "number" to "1234567")
        val swipe = home.view<SwipeRefreshLayout>(R.id.dash_swipe)
        pullToRefresh(swipe)
        waitUntil("the new totals") { text(home, R.id.success) == "Rs 250" }
        // The refresh must also turn the spinner off once the reply is in.
        assertFalse(swipe.isRefreshing)
    }

    @Test
    fun anErrorReplyWarnsAndItsOkLogsOut() {
        expireSession()
        // Started without a login intent, so it runs on the expired stored user; the test waits
        // for two warnings before pressing the newest.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        waitUntil("both warnings") { ShadowDialog.getShownDialogs().count { it.isShowing && alert() != null } >= 2 }
        okLogsOut(home, alert()!!)
    }

    @Test
    fun theAboutTileShowsTheAboutDialog() {
        val home = openHome()
        // The About tile holds a DialogFragment, so DashAdapter shows it under the tag "frag" and
        // the container keeps the dashboard.
        tapTile(home, 8)
        idleFor(50)
        val about = home.supportFragmentManager.findFragmentByTag("frag") as AboutFragment
        assertTrue(about.requireView().findViewById<TextView>(R.id.about_text).text.contains("RechargeHub"))
        assertTrue(shown(home) is DashboardFragment)
    }
}
