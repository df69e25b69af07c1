/*
 * Tests the recharge screens, prepaid, postpaid and DTH, which all use RechargeFragment with a
 * different type. A number typed into prepaid is verified to pick operator and circle; a picked
 * offer fills the amount; the submit confirms and then shows a success or error status; and
 * success deducts the amount from the toolbar balance. The shared confirm helper is given text the
 * confirm dialog must contain and returns the status dialog that follows; server reads back the
 * stored history so the sent operator codes can be checked. The Contacts provider stands behind
 * the contact picker, turning a uri into a phone number.
 */
package com.galrelix.bigo

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.model.RechargeFragment
import app.offers.OfferListFragment
import app.offers.OffersDialog
import com.galrelix.bigo.home.HomeActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class RechargeTest : AppTestCase() {

    /**
     * Short accessors for the fragment's root view; each throws if the fragment has no view, so
     * callers first wait for it to resume.
     */
    private fun Fragment.edit(id: Int): EditText = requireView().findViewById(id)

    private fun Fragment.spinner(id: Int): Spinner = requireView().findViewById(id)

    private fun Fragment.tap(id: Int) = requireView().findViewById<View>(id).performClick()

    /**
     * Opens a recharge screen from the bottom navigation and returns it once resumed; both prepaid
     * and DTH use RechargeFragment.
     */
    private fun navigate(home: HomeActivity, item: Int): Fragment {
        home.view<BottomNavigationView>(R.id.navigation).selectedItemId = item
        waitUntil("the screen") { shown(home) is RechargeFragment && shown(home)!!.isResumed }
        return shown(home)!!
    }

    @Test
    fun prepaidVerifiesTheNumberAndAnOfferFillsTheAmountAndRecharges() {
        val home = openHome()
        val recharge = navigate(home, R.id.prepaid_recharge)
        recharge.edit(R.id.number).setText("9876543210")
        // Ten digits start a verify; its reply sets both spinners and shows the offer button, so
        // all three are awaited together.
        waitUntil("the verified number") {
            recharge.spinner(R.id.operator).selectedItem == "Airtel" && recharge.spinner(R.id.circle).selectedItem == "Tamil Nadu" &&
                recharge.requireView().findViewById<View>(R.id.offer_button).visibility == View.VISIBLE
        }
        recharge.tap(R.id.offer_button)
        idleFor(100)
        val offers = home.supportFragmentManager.findFragmentByTag("offer") as OffersDialog
        val pager = offers.requireView().findViewById<ViewPager>(R.id.pager)
        // The pager's tabs come from the offer categories, in reply order.
        assertEquals(listOf("FULLTT", "DATA"), (0 until pager.adapter!!.count).map { pager.adapter!!.getPageTitle(it) })
        // The pages are child fragments created by the pager, which can come after the titles are
        // known.
        waitUntil("the offer pages") { offers.childFragmentManager.fragments.size == 2 }
        val pages = offers.childFragmentManager.fragments.map { it as OfferListFragment }
        // FULLTT holds two offers and DATA one.
        assertEquals(listOf(2, 1), pages.map { it.offers.size })
        val list = pages[0].requireView().findViewById<RecyclerView>(R.id.offerRv)
        waitUntil("the offers") { list.findViewHolderForAdapterPosition(0) != null }
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleFor(50)
        // Picking the first FULLTT offer writes its price into the amount field and dismisses the
        // offers dialog.
        assertEquals("299", recharge.edit(R.id.amount).text.toString())
        assertFalse(offers.isAdded)
        // The confirm text joins the fields with newlines in number, amount, operator, circle
        // order.
        val status = confirm("Number:9876543210\nAmount:299\nOperator:Airtel\nCircle:Tamil Nadu")
        assertEquals(R.drawable.ic_success, status.icon())
        // A successful recharge clears the number so the next one starts empty.
        assertEquals("", recharge.edit(R.id.number).text.toString())
        // 20000 − 299 = 19701, the balance after the recharge.
        waitUntil("the new balance") { balance(home) == "19701" }
    }

    @Test
    fun theChosenChildOperatorsCodeIsWhatTheRechargeSends() {
        val home = openHome()
        val recharge = navigate(home, R.id.prepaid_recharge)
        val children = recharge.requireView().findViewById<View>(R.id.chils_group)
        // Choosing an operator by hand, index 1 here, does not show the child group.
        recharge.spinner(R.id.operator).setSelection(1)
        idleFor(100)
        assertEquals(View.GONE, children.visibility)
        recharge.edit(R.id.number).setText("9900012345")
        // A verified number whose operator has child operators shows the child group.
        waitUntil("Vi with its children") { recharge.spinner(R.id.operator).selectedItem == "Vi" && children.visibility == View.VISIBLE }
        // findChildCodes returns the codes of Vi's children in order: VIT, then VIS.
        assertEquals(listOf("VIT", "VIS"), (recharge as RechargeFragment).findChildCodes("VI").toList())
        recharge.requireView().findViewById<RadioButton>(R.id.special).isChecked = true
        recharge.edit(R.id.amount).setText("50")
        recharge.tap(R.id.submit)
        assertEquals(R.drawable.ic_success, confirm("Operator:Vi").icon())
        // The first record of the stored history is read back to see which codes the recharge
        // sent.
        val record = server("transaction/rechargehistory").getJSONObject("RechargeHistory").getJSONArray("data").getJSONObject(0)
        // With the special child chosen the record carries operator 5 and service 1.
        assertEquals("5", record.getString("operator"))
        assertEquals("1", record.getString("service"))
    }

    @Test
    fun postpaidAndDthRechargeWithTheirOperators() {
        val home = openHome()
        // Dashboard tile 1 opens the postpaid screen, also a RechargeFragment.
        val postpaid = openTile(home, 1, RechargeFragment::class.java)
        assertEquals("POSTPAID", postpaid.requireView().findViewById<TextView>(R.id.title).text)
        postpaid.spinner(R.id.operator).setSelection(2)
        postpaid.edit(R.id.number).setText("9123456789")
        postpaid.edit(R.id.amount).setText("300")
        postpaid.tap(R.id.submit)
        assertEquals(R.drawable.ic_success, confirm("Operator:Jio Postpaid").icon())
        // 20000 − 300 = 19700.
        waitUntil("the balance") { balance(home) == "19700" }
        // The success status dialog stays until pressed, so it is closed before going on.
        alert()!!.press()

        val dth = navigate(home, R.id.dth_recharge)
        assertEquals("DTH", dth.requireView().findViewById<TextView>(R.id.title).text)
        dth.spinner(R.id.operator).setSelection(1)
        // Selecting a DTH operator loads that operator's offers, which shows the offer button.
        waitUntil("the operator's offers") { dth.requireView().findViewById<View>(R.id.offer_button).visibility == View.VISIBLE }
        assertTrue((dth as RechargeFragment).offer.contains("Hindi basic"))
        dth.edit(R.id.number).setText("30001234")
        dth.edit(R.id.amount).setText("250")
        dth.tap(R.id.submit)
        assertEquals(R.drawable.ic_success, confirm("Number:30001234\nAmount:250\nOperator:Tata Play").icon())
        // 19700 − 250 = 19450; the DTH amount field is cleared after success.
        waitUntil("the balance") { balance(home) == "19450" }
        assertEquals("", dth.edit(R.id.amount).text.toString())
    }

    @Test
    fun eachTypeChecksItsFieldsBeforeConfirming() {
        val home = openHome()
        // Fills number and amount, submits, checks the error on one field, then clears it so a
        // stale error cannot satisfy the next check.
        fun check(recharge: Fragment, number: String, amount: String, field: Int, error: String) {
            recharge.edit(R.id.number).setText(number)
            recharge.edit(R.id.amount).setText(amount)
            recharge.tap(R.id.submit)
            assertEquals(error, recharge.edit(field).error?.toString())
            recharge.edit(field).error = null
        }
        val postpaid = openTile(home, 1, RechargeFragment::class.java)
        // Nine digits are refused for postpaid.
        check(postpaid, "912345678", "100", R.id.number, "Please enter a valid number")
        // An amount of 9 is refused: the message asks for above 10 Rs.
        check(postpaid, "9123456789", "9", R.id.amount, "Please enter amount above 10 Rs")
        postpaid.edit(R.id.amount).setText("100")
        postpaid.tap(R.id.submit)
        // With valid fields but no operator the check falls to a toast, not a field error.
        assertEquals("Please select operator", toast())
        val prepaid = navigate(home, R.id.prepaid_recharge)
        // Prepaid asks for exactly ten digits, so five are refused with its own message.
        check(prepaid, "98765", "100", R.id.number, "Please enter 10 digit number")
        check(prepaid, "9123456789", "", R.id.amount, "Please enter amount above 10 Rs")
        // ten digits start a verify; its reply, coming after the screen was left, touches nothing
        home.supportFragmentManager.beginTransaction().replace(R.id.container, Fragment()).addToBackStack("").commit()
        home.supportFragmentManager.executePendingTransactions()
        // A real-time wait so the reply can arrive off the main thread after the screen has gone.
        Thread.sleep(1000)
        idleFor(50)
        val dth = navigate(home, R.id.dth_recharge)
        // DTH refuses six digits but accepts seven, which then fails only on the amount.
        check(dth, "123456", "100", R.id.number, "Please enter a valid number")
        check(dth, "1234567", "9", R.id.amount, "Please enter amount above 10 Rs")
        idleFor(500)
        // Neither the late verify reply nor any of these checks opened a dialog.
        assertNull(alert())
    }

    @Test
    fun aRechargeAboveTheBalanceOrWithoutNetworkFails() {
        // This user starts with 5000.
        val home = openHome("retailer", "retail123")
        val postpaid = openTile(home, 1, RechargeFragment::class.java)
        postpaid.spinner(R.id.operator).setSelection(1)
        postpaid.edit(R.id.number).setText("9123456789")
        postpaid.edit(R.id.amount).setText("6000")
        postpaid.tap(R.id.submit)
        // 6000 is over the 5000 balance; the confirm still shows, and the error comes back in the
        // status.
        val status = confirm("Amount:6000")
        assertEquals(R.drawable.ic_error, status.icon())
        assertEquals("Insufficient balance", status.message())
        // A refused recharge leaves the balance unchanged.
        assertEquals("5000", balance(home))
        status.press()
        // With the network down the local checks still pass, so the confirm dialog opens and only
        // the request fails.
        network(up = false)
        postpaid.spinner(R.id.operator).setSelection(1)
        postpaid.edit(R.id.number).setText("9123456789")
        postpaid.edit(R.id.amount).setText("100")
        postpaid.tap(R.id.submit)
        waitForAlert("the confirm dialog").press()
        waitUntil("the failed recharge") { toast() == "Request failed, please try again" }
    }

    @Test
    fun aPickedContactIsCleanedToItsLastTenDigitsOrRefused() {
        // Registers the Contacts provider under the contacts authority so that picking a contact
        // resolves through it.
        Robolectric.setupContentProvider(Contacts::class.java, ContactsContract.AUTHORITY)
        val home = openHome()
        val recharge = navigate(home, R.id.prepaid_recharge)
        fun pick(phone: String) {
            // The phone is encoded into the last path segment so that spaces, plus and dash
            // survive; lastPathSegment decodes it again.
            val contact = Uri.parse("content://${ContactsContract.AUTHORITY}/data/" + Uri.encode(phone))
            // Calls the fragment's result handler directly, as a contact picker returning this uri
            // would.
            recharge.onActivityResult(0, Activity.RESULT_OK, Intent().setData(contact))
        }
        // "+91 98765-43210" has the digits 919876543210, of which the last ten, 9876543210, are
        // kept.
        pick("+91 98765-43210")
        assertEquals("9876543210", recharge.edit(R.id.number).text.toString())
        // Five digits cannot give ten, so the field is cleared and a toast asks for another
        // contact.
        pick("43210")
        assertEquals("", recharge.edit(R.id.number).text.toString())
        assertEquals("Please choose a valid contact", (ShadowToast.getLatestToast().view as TextView).text.toString())
    }

    /** The contacts the picker returns: the number is the last segment of the contact's uri. */
    class Contacts : ContentProvider() {
        override fun onCreate() = true

        /**
         * Ignores projection, selection and order and answers with one row holding the uri's last
         * segment as the phone number.
         */
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, order: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER)).apply { addRow(arrayOf(uri.lastPathSegment)) }

        /**
         * Only query is used by the tests; the other operations return null or zero.
         */
        override fun getType(uri: Uri): String? = null

        override fun insert(uri: Uri, values: ContentValues?): Uri? = null

        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0

        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}
