/*
 * Robolectric tests of the agents screen opened from dashboard tile 5, run through AppTestCase's
 * login, wait and dialog helpers. They create an agent, deposit to it, toggle its status, search
 * the list, rebind a row, and check the retailer and expired-session cases. Rows are read through
 * the RecyclerView, so each one is scrolled into view and waited for before its views are checked.
 */
package com.galrelix.bigo

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.deposit.DepositFragment
import app.users.NewUserFragment
import app.users.UserAdapter
import app.users.UsersFragment
import com.galrelix.bigo.auth.model.AuthSession
import com.galrelix.bigo.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class AgentsTest : AppTestCase() {

    private fun <T : View> Fragment.find(id: Int): T = requireView().findViewById(id)

    private fun <T : View> View.find(id: Int): T = findViewById(id)

    /**
     * Only rows that are laid out have view holders, so each position is scrolled to and waited
     * for; the result holds every row's itemView in adapter order.
     */
    private fun rows(agents: Fragment): List<View> {
        val list = agents.find<RecyclerView>(R.id.users_rv)
        return (0 until list.adapter!!.itemCount).map {
            list.scrollToPosition(it)
            waitUntil("row $it") { list.findViewHolderForAdapterPosition(it) != null }
            list.findViewHolderForAdapterPosition(it)!!.itemView
        }
    }

    private fun row(agents: Fragment, name: String) = rows(agents).first { it.find<TextView>(R.id.name).text == name }

    private fun names(agents: Fragment) = rows(agents).map { it.find<TextView>(R.id.name).text.toString() }

    /**
     * Pulls the list and waits until the adapter holds count rows, e.g. 3 once an agent has been
     * added.
     */
    private fun refresh(agents: Fragment, count: Int) {
        pullToRefresh(agents.find(R.id.swipe))
        waitUntil("$count agents") { agents.find<RecyclerView>(R.id.users_rv).adapter?.itemCount == count }
    }

    /**
     * count is how many agents the signed-in user should see: 2 for the default login, 1 for admin
     * and 0 for retailer in these tests.
     */
    private fun openAgents(home: HomeActivity, count: Int): Fragment {
        val agents = openTile(home, 5, UsersFragment::class.java)
        waitUntil("the agents") { agents.find<RecyclerView>(R.id.users_rv).adapter?.itemCount == count }
        return agents
    }

    @Test
    fun createsAnAgentDepositsToItAndTogglesItsStatus() {
        val home = openHome()
        val agents = openAgents(home, 2)
        assertEquals(listOf("Ravi Retailer", "Meena Stores"), names(agents))
        assertEquals("Dinesh Distributor", row(agents, "Ravi Retailer").find<TextView>(R.id.parents).text)

        agents.find<View>(R.id.new_user).performClick()
        idleFor(50)
        // The form is a child fragment of the agents screen, found by the tag "new_user"; Ok on
        // its success alert must remove it.
        val form = agents.childFragmentManager.findFragmentByTag("new_user") as NewUserFragment
        mapOf(R.id.name to "Kavi Traders", R.id.email to "kavi@bigo.example", R.id.mobile to "9000000009",
            R.id.username to "kavi", R.id.password to "kavi123").forEach { (id, text) -> form.find<EditText>(id).setText(text) }
        form.find<View>(R.id.bt_new_user_fragment).performClick()
        val created = waitForAlert("the new agent")
        assertEquals("SUCCESS", created.title())
        created.press()
        assertFalse(form.isAdded)
        refresh(agents, 3)

        row(agents, "Kavi Traders").find<View>(R.id.user_credit).performClick()
        idleFor(50)
        val deposit = agents.childFragmentManager.fragments.filterIsInstance<DepositFragment>().single()
        assertEquals("Kavi Traders", deposit.find<TextView>(R.id.name).text)
        deposit.find<EditText>(R.id.amount).setText("500")
        deposit.find<View>(R.id.transfer).performClick()
        // Ok on the confirm dialog sends the 500 transfer; the status dialog must carry the
        // success icon, and closing it must remove the deposit screen.
        val status = confirm("Are you sure to transfer Rs 500 to Kavi Traders", "Deposit status")
        assertEquals(R.drawable.ic_success, status.icon())
        status.press()
        assertFalse(deposit.isAdded)
        // The toolbar balance of the signed-in user must read 19500 after the transfer.
        waitUntil("the new balance") { balance(home) == "19500" }
        refresh(agents, 3)
        assertEquals("500", row(agents, "Kavi Traders").find<TextView>(R.id.balance).text)

        val icon = row(agents, "Kavi Traders").find<ImageView>(R.id.status)
        assertEquals(R.drawable.ic_success, shadowOf(icon.drawable).createdFromResId)
        icon.performClick()
        // Each status click is judged once the icon is visible, then by the resource its drawable
        // came from: error after the first toggle, success after the second.
        waitUntil("the new status") { icon.visibility == View.VISIBLE }
        assertEquals(R.drawable.ic_error, shadowOf(icon.drawable).createdFromResId)
        assertEquals("Kavi Traders is now inactive", toast())
        icon.performClick()
        waitUntil("the status back") { icon.visibility == View.VISIBLE }
        assertEquals(R.drawable.ic_success, shadowOf(icon.drawable).createdFromResId)
        // From here every request fails with an IOException, so the third toggle shows the warning
        // icon and the deposit below ends in the failure toast.
        network(up = false)
        icon.performClick()
        waitUntil("the failed update") { icon.visibility == View.VISIBLE }
        assertEquals(R.drawable.ic_warning, shadowOf(icon.drawable).createdFromResId)
        row(agents, "Kavi Traders").find<View>(R.id.user_credit).performClick()
        idleFor(50)
        val offline = agents.childFragmentManager.fragments.filterIsInstance<DepositFragment>().single()
        offline.find<EditText>(R.id.amount).setText("100")
        offline.find<View>(R.id.transfer).performClick()
        waitForAlert("the confirm dialog").press()
        waitUntil("the failed transfer") { toast() == "Request failed, please try again" }
    }

    @Test
    fun searchFiltersOnNameEmailMobileUsernameCityAndAddress() {
        val agents = openAgents(openHome(), 2)
        val search = agents.find<EditText>(R.id.search)
        // Each keyword matches one of the fields named in the test; one partial name holds a
        // space, and an all-caps keyword shows that matching ignores case. The keyword doubles as
        // the assertion message.
        for ((keyword, found) in listOf("meena s" to "Meena Stores", "ravi@" to "Ravi Retailer", "91234" to "Meena Stores",
            "retailer" to "Ravi Retailer", "salem" to "Meena Stores", "bazaar" to "Ravi Retailer", "RAVI" to "Ravi Retailer")) {
            search.setText(keyword)
            idleFor(50)
            assertEquals(keyword, listOf(found), names(agents))
        }
        // An empty search must show every agent again.
        search.setText("")
        idleFor(50)
        assertEquals(2, names(agents).size)
    }

    @Test
    fun aRowReboundWhileItsParentsNameLoadsShowsItsOwnParent() {
        val agents = openAgents(openHome("admin", "admin123"), 1)
        val row = agents.find<RecyclerView>(R.id.users_rv).findViewHolderForAdapterPosition(0) as UserAdapter.UserViewHolder
        fun agent(id: String, parent: String) = AuthSession().apply { this.id = id; this.parent = parent; balance = "0" }
        // The row is bound to agent 3 and at once rebound to agent 2; after the sleep and idle
        // give any pending parent-name load time to finish, the row must show agent 2's parent
        // rather than a late answer for agent 3.
        row.bind(agent("3", "2"), agents.childFragmentManager)
        row.bind(agent("2", "1"), agents.childFragmentManager)
        Thread.sleep(1000)
        idleFor(50)
        assertEquals("Asha Admin", row.itemView.find<TextView>(R.id.parents).text)
    }

    @Test
    fun aRetailerHasNoAddButton() {
        val agents = openAgents(openHome("retailer", "retail123"), 0)
        // A retailer's agents screen hides the add button entirely.
        assertEquals(View.GONE, agents.find<View>(R.id.new_user).visibility)
    }

    @Test
    fun anErrorReplyWarnsAndItsOkLogsOut() {
        val home = openHome()
        val agents = openAgents(home, 2)
        expireSession()
        // The pull sends the expired token, and okLogsOut checks the warning text and that its Ok
        // logs out.
        pullToRefresh(agents.find(R.id.swipe))
        okLogsOut(home)
    }
}
