/*
 * Drives the recharge-history and funds-history screens of HomeActivity under Robolectric, seeding
 * records through server calls and then reading what the lists show. Most tests pass the intent
 * from logIn to a freshly built HomeActivity, reach a screen through the bottom navigation or the
 * drawer, and wait until that fragment is resumed before touching its views, because the lists
 * fill asynchronously. The row helper scrolls a RecyclerView until a view holder is bound at a
 * position and then reads one TextView from it. Paging is checked by scrolling to the end and
 * watching itemCount grow, first by a loading row and then by the next page's records.
 */
package com.galrelix.bigo

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.deposit.history.FundsFragment
import app.deposit.history.Recharge
import app.deposit.history.RechargeAdapter
import app.recharge.RechargeHistoryFragment
import com.galrelix.bigo.home.HomeActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class HistoryTest : AppTestCase() {

    /**
     * Looks up a view in a fragment's root view; requireView throws if the fragment has no view
     * yet, so callers wait for the fragment to be resumed first.
     */
    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    /**
     * Returns the text of one TextView inside the row at an adapter position, binding the row
     * first if it is off screen.
     */
    private fun RecyclerView.row(position: Int, id: Int): String {
        // Only bound rows have a view holder, so an off-screen position must be scrolled into view
        // before it can be read.
        scrollToPosition(position)
        // Scrolling lays the row out on a later frame, so the holder is polled until it appears;
        // the !! below relies on this wait having passed.
        waitUntil("row $position") { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView.findViewById<TextView>(id).text.toString()
    }

    /** Scrolls to the end of the list, which asks for the next page. */
    private fun RecyclerView.scrollToEnd() {
        // Scrolling an empty list would not reach a last row, so the first page must have produced
        // children before the scroll.
        waitUntil("the rows") { childCount > 0 }
        // An offset far larger than any page of rows runs the list to its last item, which is what
        // asks the screen to load the next page.
        scrollBy(0, 100000)
    }

    /**
     * Picks a drawer item and returns the funds fragment it opens once that fragment is resumed.
     */
    private fun open(home: HomeActivity, drawerItem: String): Fragment {
        pickDrawerItem(home, drawerItem)
        // Both drawer entries used here open a FundsFragment, so the class check alone cannot tell
        // them apart; the caller's assertions on the rows do.
        waitUntil(drawerItem) { shown(home) is FundsFragment && shown(home)!!.isResumed }
        return shown(home)!!
    }

    @Test
    fun rechargeHistoryListsTotalsPagesAndFilters() {
        val start = logIn()
        // Eleven prepaid recharges of 10 plus one DTH recharge of 250 give twelve records, one
        // more than a first page of ten.
        repeat(11) { server("recharge/prepaid", "operator" to "AT", "circle" to "TN", "amount" to "10", "number" to "9876543210") }
        server("recharge/dth", "operator" to "TP", "amount" to "250", "number" to "30001234")
        val home = Robolectric.buildActivity(HomeActivity::class.java, start).setup().get()
        home.view<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_history
        waitUntil("the history") { shown(home) is RechargeHistoryFragment && shown(home)!!.isResumed }
        val history = shown(home)!!
        val list = history.find<RecyclerView>(R.id.rhistory_rv)
        // Twelve records but ten rows shows that the first request returns a single page of ten.
        waitUntil("the first page") { list.adapter?.itemCount == 10 }
        // The totals cover every record, not just the page: 11 × 10 + 250 = 360, over 12
        // successes.
        assertEquals("Rs 360", history.find<TextView>(R.id.success).text)
        assertEquals("success * 12", history.find<TextView>(R.id.success_count).text)
        // The newest record comes first, so row 0 is the DTH recharge seeded last; the text is
        // passed as the assert message so a mismatch prints the whole row.
        assertTrue(list.row(0, R.id.desc), list.row(0, R.id.desc).startsWith("Tata Play Recharge for 30001234 of 250  SUCCESS Ref: OP"))

        // Reaching the end appends one row of view type 1 at position 10 while the next page
        // loads.
        list.scrollToEnd()
        assertEquals(11, list.adapter!!.itemCount)
        assertEquals(1, list.adapter!!.getItemViewType(10))
        // The loading row is then replaced: 10 + 2 remaining records minus the loader gives 12,
        // and position 11 is an ordinary row of type 0.
        waitUntil("the second page") { list.adapter!!.itemCount == 12 && list.adapter!!.getItemViewType(11) == 0 }
        // Position 11 is the oldest recharge, made before any deduction, so its previous balance
        // is the starting 20000; the comma swap keeps the check independent of whether the
        // formatter's locale writes a decimal comma or dot.
        assertEquals("\u20b9 20000.00", list.row(11, R.id.prev_balance).replace(',', '.'))
        list.scrollToEnd()
        // A further scroll past the last page asks again and is answered with this toast instead
        // of new rows.
        assertEquals("Loading data completed", ShadowToast.getTextOfLatestToast())

        // The same view toggles the filter panel open and relabels itself to offer hiding it.
        history.find<View>(R.id.toggle_filter_wrapper).performClick()
        assertEquals(View.VISIBLE, history.find<View>(R.id.filter_wrapper).visibility)
        assertEquals("HIDE FILTER", history.find<TextView>(R.id.toggle_filter_wrapper).text)
        history.find<EditText>(R.id.mobile).setText("30001234")
        history.find<View>(R.id.filter).performClick()
        // Filtering by the DTH number leaves one record, and the totals are recomputed for the
        // filtered set: Rs 250 rather than Rs 360.
        waitUntil("the filtered list") { list.adapter!!.itemCount == 1 }
        assertEquals("Rs 250", history.find<TextView>(R.id.success).text)
    }

    @Test
    fun theDatePickersWriteDayMonthYear() {
        val home = openHome()
        home.view<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.navigation_history
        waitUntil("the history") { shown(home) is RechargeHistoryFragment && shown(home)!!.isResumed }
        val history = shown(home)!!
        history.find<View>(R.id.from).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from zero, so month index 0 is the first month and must appear
        // as 1 in the field.
        picker.updateDate(2026, 0, 5)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(50)
        // The field holds day-month-year with dashes and no zero padding, month index 0 written as
        // 1.
        assertEquals("5-1-2026", history.find<EditText>(R.id.from).text.toString())
    }

    @Test
    fun transferredFundsNameTheReceiverAndLoadPageByPage() {
        val start = logIn()
        // Eleven transfers of 10 to user 3, then one of 300 to user 4, again one record more than
        // a page.
        repeat(11) { server("fund/deposit", "user" to "3", "amount" to "10", "deposit_type" to "1") }
        server("fund/deposit", "user" to "4", "amount" to "300", "deposit_type" to "1")
        val home = Robolectric.buildActivity(HomeActivity::class.java, start).setup().get()
        waitUntil("home") { shown(home) != null }
        val funds = open(home, "Fund Transferred")
        val list = funds.find<RecyclerView>(R.id.funds_rv)
        waitUntil("the first page") { list.adapter?.itemCount == 10 }
        // The receiver's name arrives by a separate lookup after the row is bound, so it is
        // awaited rather than read at once.
        waitUntil("the receiver") { list.row(0, R.id.user) == " -> Meena Stores" }
        assertEquals("300", list.row(0, R.id.amount))
        // Row 0 is the newest transfer: eleven earlier transfers of 10 took 20000 down to 19890,
        // and 300 more leaves 19590.
        assertEquals("19890", list.row(0, R.id.prev_balance))
        assertEquals("19590", list.row(0, R.id.after_balance))
        list.scrollToEnd()
        waitUntil("the second page") { list.adapter!!.itemCount == 12 }
        // Position 11 is the oldest transfer, to user 3, and its name is looked up the same way
        // after the second page arrives.
        waitUntil("the oldest receiver") { list.row(11, R.id.user) == " -> Ravi Retailer" }
    }

    @Test
    fun receivedFundsNameTheSender() {
        logIn()
        server("fund/deposit", "user" to "3", "amount" to "500", "deposit_type" to "1")
        // The first logIn seeds the transfer as the sending user; the activity is then built for
        // the receiving user, whose screen lists it as received.
        val home = Robolectric.buildActivity(HomeActivity::class.java, logIn("retailer", "retail123")).setup().get()
        waitUntil("home") { shown(home) != null }
        val list = open(home, "Fund Received").find<RecyclerView>(R.id.funds_rv)
        waitUntil("the move") { list.adapter?.itemCount == 1 }
        waitUntil("the sender") { list.row(0, R.id.user) == "ME  <- Dinesh Distributor" }
        // The receiving user's balance after the move includes the 500 that was transferred in.
        assertEquals("5500", list.row(0, R.id.after_balance))
        // a row rebound while its lookup runs shows its own entry; a failed lookup shows the sender's id
        val adapter = list.adapter as RechargeAdapter
        // The appended record's last field is a sender id with no name behind it, so its lookup
        // fails.
        adapter.recharges.add(Recharge("0", false, "1", "1", "1", "", "", "99"))
        adapter.notifyItemInserted(1)
        val row = adapter.onCreateViewHolder(list, 0)
        adapter.onBindViewHolder(row, 0)
        // The same holder is bound to position 0 and then at once to position 1, so the first
        // lookup is still running when the holder switches to the new record.
        adapter.onBindViewHolder(row, 1)
        // A real-time sleep, not a test-clock advance, so lookups running off the main thread get
        // time to finish before the row is checked.
        Thread.sleep(1000)
        waitUntil("the failed lookup") { row.itemView.findViewById<TextView>(R.id.user).text == "ME  <- 99" }
    }
}
