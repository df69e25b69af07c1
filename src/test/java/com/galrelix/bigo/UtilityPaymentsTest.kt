/*
 * Tests the DTH utility screen and electricity bill payment, both opened from dashboard tiles. The
 * DTH test switches between utility types with the radio buttons and checks which fields and hints
 * each shows, then submits and reads the stored history back to see the type code, description and
 * operator sent. The electricity tests fetch a bill before paying: the fetch needs an operator, an
 * unknown number gives a no-bill alert, and a found bill fills the amount, locking it unless part
 * payment is allowed. Success deducts from the toolbar balance, and a fetch whose reply comes
 * after the screen is replaced must still close its progress dialog.
 */
package com.galrelix.bigo

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.billpayments.BillPaymentsFragment
import app.recharge.bill.BillPaymentFragment
import app.recharge.dth.DthRechargeFragment
import com.galrelix.bigo.auth.Auth
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UtilityPaymentsTest : AppTestCase() {

    /**
     * Finds a view in the fragment's root; requireView throws before the fragment has a view.
     */
    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    @Test
    fun dthUtilitiesSendTheChosenTypeAndDescription() {
        val home = openHome()
        // Dashboard tile 3 opens the DTH utility screen.
        val utils = openTile(home, 3, DthRechargeFragment::class.java)
        // Clicking the radio button, not setting isChecked, fires the listener that changes the
        // form.
        fun choose(type: Int) = utils.find<RadioButton>(type).performClick()
        choose(R.id.refresh)
        // Refresh shows the description field and its hint and sets the title.
        assertEquals(View.VISIBLE, utils.find<View>(R.id.desc).visibility)
        assertEquals(View.VISIBLE, utils.find<View>(R.id.desc_hint).visibility)
        assertEquals("Refresh", utils.find<TextView>(R.id.title).text)
        choose(R.id.addon)
        // Add-on keeps the description but hides its hint, and the number field asks for a plain
        // number.
        assertEquals(View.GONE, utils.find<View>(R.id.desc_hint).visibility)
        assertEquals("Number", utils.find<TextInputLayout>(R.id.number_layout).hint)
        choose(R.id.cust_id)
        // Customer id hides the description and asks for a VC number or customer id.
        assertEquals(View.GONE, utils.find<View>(R.id.desc).visibility)
        assertEquals("VC Number/Customer ID", utils.find<TextInputLayout>(R.id.number_layout).hint)

        utils.find<EditText>(R.id.number).setText("123456")
        utils.find<View>(R.id.dwnbtn).performClick()
        // Six digits are refused; the ten digits below pass the number check and fail only on the
        // missing operator.
        assertEquals("Please enter a valid number", utils.find<EditText>(R.id.number).error)
        utils.find<EditText>(R.id.number).setText("3001234567")
        utils.find<View>(R.id.dwnbtn).performClick()
        assertEquals("Please select operator", toast())
        // Failing a check never gets as far as the confirm dialog.
        assertNull(alert())

        choose(R.id.refresh)
        utils.find<Spinner>(R.id.operator).setSelection(2)
        utils.find<EditText>(R.id.number).setText("3001234567")
        utils.find<EditText>(R.id.desc).setText("channels missing")
        utils.find<View>(R.id.dwnbtn).performClick()
        // Refresh with operator index 2 sends Dish TV, and the confirm lists number, type and
        // operator.
        assertEquals(R.drawable.ic_success, confirm("Number:3001234567\nType:Refresh\nOperator:Dish TV").icon())
        assertEquals("", utils.find<EditText>(R.id.number).text.toString())
        val record = server("transaction/rechargehistory").getJSONObject("RechargeHistory").getJSONArray("data").getJSONObject(0)
        // The stored record shows Refresh sent as type 4 with operator code 22 and the typed
        // description.
        assertEquals("4", record.getString("type"))
        assertEquals("channels missing", record.getString("desc"))
        assertEquals("22", record.getString("operator"))
        alert()!!.press()
        // With the network down the confirm still opens, and the request then fails with a toast.
        network(up = false)
        utils.find<Spinner>(R.id.operator).setSelection(2)
        utils.find<EditText>(R.id.number).setText("3001234567")
        utils.find<View>(R.id.dwnbtn).performClick()
        waitForAlert("the confirm dialog").press()
        waitUntil("the failed request") { toast() == "Request failed, please try again" }
    }

    @Test
    fun electricityFetchesTheBillThenPaysIt() {
        val home = openHome()
        // Dashboard tile 4 opens the bill payment list, whose electricity entry replaces it with
        // BillPaymentFragment.
        val payments = openTile(home, 4, BillPaymentsFragment::class.java)
        payments.find<View>(R.id.bp_electricity).performClick()
        waitUntil("the electricity screen") { shown(home) is BillPaymentFragment && shown(home)!!.isResumed }
        val bill = shown(home)!!
        // The electricity screen is opened with type 11.
        assertEquals(11, bill.requireArguments().getInt("type"))
        bill.find<EditText>(R.id.number).setText("0412345678")
        bill.find<View>(R.id.fetch_bill).performClick()
        idleFor(500)
        // Without an operator the fetch sends nothing, so no alert appears even after 500 ms.
        assertNull("no bill is fetched without an operator", alert())

        bill.find<Spinner>(R.id.operator).setSelection(1)
        bill.find<EditText>(R.id.number).setText("99999")
        bill.find<View>(R.id.fetch_bill).performClick()
        // The number 99999 has no bill; the alert says so, and the amount stays empty.
        val none = waitForAlert("no bill")
        assertEquals("No bill found", none.title())
        none.press()
        assertNotNull("an unknown number keeps the session", Auth.getUser())
        assertEquals("", bill.find<EditText>(R.id.amount).text.toString())

        bill.find<EditText>(R.id.number).setText("0412345678")
        bill.find<View>(R.id.fetch_bill).performClick()
        val details = waitForAlert("the bill")
        // The found bill's alert names its holder in the title.
        assertEquals("Bill of R. Kumar", details.title())
        details.press()
        val amount = bill.find<EditText>(R.id.amount)
        assertEquals("850", amount.text.toString())
        // This bill fills in 850 and locks the field, so it must be paid in full.
        assertFalse(amount.isEnabled)

        bill.find<EditText>(R.id.mobile_number).setText("9876543210")
        bill.find<View>(R.id.proceed).performClick()
        // The payment confirm shows the consumer number, the bill amount and the TNEB operator.
        assertEquals(R.drawable.ic_success, confirm("Number:0412345678\nAmount:850\nOperator:TNEB").icon())
        // 20000 − 850 = 19150.
        waitUntil("the balance") { balance(home) == "19150" }
        assertEquals("", bill.find<EditText>(R.id.number).text.toString())
    }

    @Test
    fun billPaymentChecksTheNumberAndTheAmount() {
        val home = openHome()
        openTile(home, 4, BillPaymentsFragment::class.java).find<View>(R.id.bp_electricity).performClick()
        waitUntil("the electricity screen") { shown(home) is BillPaymentFragment && shown(home)!!.isResumed }
        val bill = shown(home)!!
        bill.find<EditText>(R.id.number).setText("5550")
        bill.find<View>(R.id.proceed).performClick()
        // Four digits are refused; five pass.
        assertEquals("Please enter a valid number", bill.find<EditText>(R.id.number).error)
        bill.find<EditText>(R.id.number).setText("55501")
        bill.find<EditText>(R.id.amount).setText("0")
        bill.find<View>(R.id.proceed).performClick()
        // A bill payment of 0 is refused, unlike recharges, whose lower limit is 10.
        assertEquals("Please enter amount above 0 Rs", bill.find<EditText>(R.id.amount).error)
        bill.find<EditText>(R.id.amount).setText("100")
        bill.find<View>(R.id.proceed).performClick()
        assertEquals("Please select operator", toast())
        assertNull(alert())
        bill.find<Spinner>(R.id.operator).setSelection(1)
        bill.find<View>(R.id.fetch_bill).performClick()
        waitForAlert("the bill").press()
        // The bill for 55501 allows part payment, so after the fetch the amount stays editable.
        assertTrue("a bill that allows part payment leaves the amount open", bill.find<EditText>(R.id.amount).isEnabled)

        network(up = false)
        bill.find<View>(R.id.fetch_bill).performClick()
        // A failed fetch shows the same toast as a failed recharge.
        waitUntil("the failed fetch") { toast() == "Request failed, please try again" }
        network(up = true)
        // a reply that comes after the screen was left touches nothing
        bill.find<View>(R.id.fetch_bill).performClick()
        home.supportFragmentManager.beginTransaction().replace(R.id.container, Fragment()).addToBackStack("").commit()
        home.supportFragmentManager.executePendingTransactions()
        // The fetch's progress dialog closing is the sign that its reply was handled after the
        // screen was replaced.
        waitUntil("the reply") { !(bill as BillPaymentFragment).progressDialog.isShowing }
    }
}
