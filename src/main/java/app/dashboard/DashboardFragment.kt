/*
 * Shows a three-column grid of menu entries above a summary of transaction amounts and counts
 * fetched from the server. onViewCreated builds the grid, broadcasts the balance already stored,
 * then calls loadDashboard once and again on every swipe-to-refresh. loadDashboard posts with the
 * stored user token; for the "dash" key a successful reply fills the totals, saves the user and
 * operator lists into Auth.prefs and rebroadcasts the balance, while an error reply shows a dialog
 * that signs the user out. The reply arrives asynchronously, so views are touched only while the
 * fragment is still added.
 */
package app.dashboard

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import app.about.AboutFragment
import app.menu.model.MenuItem
import app.deposit.history.FundsFragment
import app.recharge.dth.DthRechargeFragment
import app.fragments.RequestBuilder
import app.billpayments.BillPaymentsFragment
import app.recharge.RechargeHistoryFragment
import app.model.RechargeFragment
import app.users.UsersFragment
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.JSONObjectRequestListener
import common.ui.dialog.AlertDialogBuilder
import com.androidnetworking.error.ANError
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import com.galrelix.bigo.auth.VerifyMobileActivity
import kotlinx.android.synthetic.main.fragment_dash.*
import org.json.JSONObject

class DashboardFragment : Fragment() {

    /**
     * Filled by setupDashItems; being lateinit, reading it before that call throws.
     */
    lateinit var dash: ArrayList<MenuItem>
    lateinit var dash_adapter: DashAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_dash, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Three entries per row; the decoration adds the same resource-sized gap around each one.
        dash_rv.layoutManager = GridLayoutManager(context,3)
        dash_rv.addItemDecoration(OffsetItemDecoration(requireContext(),R.dimen.dash_item_offset))

        // Must run here, after the view exists, because it sets the adapter on dash_rv.
        setupDashItems()
        // Sends the balance already in prefs before any reply arrives; a successful load sends it
        // again.
        broadcastBalance()

        // Each pull reloads with the same arguments as the first load; both callbacks stop the
        // spinner.
        dash_swipe.setOnRefreshListener {
            loadDashboard("dashboard", "dash", arrayListOf(),arrayListOf())
        }

        loadDashboard("dashboard", "dash", arrayListOf(),arrayListOf())
    }

    /**
     * url is appended to the API path and names/params go through RequestBuilder.buildParams as
     * the body; key picks how the reply is handled, and only "dash" is handled.
     */
    fun loadDashboard(url: String, key: String, names: ArrayList<String>, params: ArrayList<String>) {
        AndroidNetworking.post("https://payments.example/api/$url").apply {
            addBodyParameter(RequestBuilder.buildParams(names,params))
            // With no stored user the token header value is null.
            addHeaders("token", Auth.prefs.user?.token)
            setPriority(Priority.HIGH)
        }.build().getAsJSONObject(object : JSONObjectRequestListener {
            // A failed request only stops the spinner; nothing else is shown.
            override fun onError(anError: ANError?) {
                if (isAdded) {
                    // Safe call because the view may already be gone when the callback runs.
                    dash_swipe?.run {
                        if (isRefreshing) { setRefreshing(false) }
                    }
                }
            }

            override fun onResponse(response: JSONObject) {
                Log.w("DASH",response.toString())
                if (isAdded) {
                    dash_swipe?.run {
                        if (isRefreshing) { setRefreshing(false) }
                    }

                    when (key) {
                        "dash" -> {
                            // optBoolean defaults to true, so a reply without an "error" field
                            // takes the sign-out branch.
                            if(!response.optBoolean("error", true)) {

                                // Amounts arrive as strings and are truncated, not rounded:
                                // "125.75" shows "Rs 125".
                                success.text = "Rs ${response.optString("success").toFloat().toInt()}"
                                pending.text = "Rs ${response.optString("pending").toFloat().toInt()}"
                                failure.text = "Rs ${response.optString("failure").toFloat().toInt()}"
                                refunded.text = "Rs ${response.optString("refunded").toFloat().toInt()}"

                                // Counts are shown exactly as returned, e.g. "PENDING * 3".
                                pending_count.text = "PENDING * ${response.optString("pending_count")}"
                                success_count.text = "SUCCESS * ${response.optString("success_count")}"
                                failure_count.text = "FAILURE * ${response.optString("failure_count")}"
                                refunded_count.text = "REFUNDED * ${response.optString("refunded_count")}"

                                Auth.prefs.run {
                                    // A missing "user" or "news" is saved as the text "null",
                                    // since Kotlin's toString on null gives that.
                                    saveUserAndBroadcast(response.optJSONObject("user").toString(), response.opt("news").toString())
                                    // A missing "verified" defaults to 0, so the verify screen
                                    // opens whenever it is absent or 0.
                                    if (response.optInt("verified", 0) == 0) {
                                        startActivity(Intent(requireContext(), VerifyMobileActivity::class.java))
                                    }
                                    // Sent after the save so it carries the balance just stored
                                    // for the user.
                                    broadcastBalance()

                                    // Each list is stored as JSON text; an absent array is stored
                                    // as "null".
                                    setPrepaidOperators(response.optJSONArray("prepaid").toString())
                                    setPostpaidOperators(response.optJSONArray("postpaid").toString())
                                    setDthOperators(response.optJSONArray("dth").toString())
                                    setEbOperators(response.optJSONArray("eb").toString())
                                    setCircles(response.optJSONArray("circle").toString())
                                    setServices(response.optJSONArray("service").toString())
                                    setPrivileges(response.optJSONArray("privilege").toString())

                                }

                            } else {
                                //sign out and return to login
                                context?.let {
                                    // The dialog is built only while a context is available.
                                    AlertDialogBuilder(it).setHeaderColor(ContextCompat.getColor(it, R.color.color_deep_orange))
                                        .setIcon(R.drawable.ic_warning)
                                        .setTitle("Warning...!")
                                        .run {
                                            setTitleColor(this@DashboardFragment.resources.getColor(R.color.black))
                                            setMessageColor(this@DashboardFragment.resources.getColor(R.color.black))
                                            setPositiveButton("Ok", object : View.OnClickListener {
                                                override fun onClick(v: View?) {
                                                    // The stored user is cleared before the login screen
                                                    // opens, so login starts without a user.
                                                    Auth.prefs.clearUser()
                                                    this@DashboardFragment.startActivity(this@DashboardFragment.context?.let { ctx -> Intent(ctx, LoginActivity::class.java) })
                                                }
                                            })
                                            setMessage(response.optString("message"))
                                            show()
                                        }
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Sends a local broadcast with action "balance"; the extra is the stored balance cut to a
     * whole number, e.g. 250.9 becomes "250", or null when no user is stored.
     */
    fun broadcastBalance() {
        val intent = Intent("balance").apply { putExtra("balance",Auth.prefs.user?.balance?.toFloat()?.toInt()?.toString()) }
        // Nothing is sent while the fragment has no context.
        context?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    /**
     * List order is grid order; each entry pairs a label and icon with a fragment instance created
     * up front.
     */
    fun setupDashItems() {
        dash = ArrayList<MenuItem>().also { t ->
            t.add(MenuItem("Prepaid", resources.getDrawable(R.drawable.ic_phone_android_black_24dp), RechargeFragment.newInstance("1")))
            t.add(MenuItem("Postpaid", resources.getDrawable(R.drawable.ic_phone_android_black_24dp), RechargeFragment.newInstance("2")))
            t.add(MenuItem("DTH", resources.getDrawable(R.drawable.ic_live_tv_black_24dp), RechargeFragment.newInstance("4")))
            t.add(MenuItem("DTH UTILS", resources.getDrawable(R.drawable.ic_settings_black_24dp), DthRechargeFragment()))
            t.add(MenuItem("Bill Pay", resources.getDrawable(R.drawable.ic_baseline_emoji_objects_24), BillPaymentsFragment()))
            t.add(MenuItem("Agents", resources.getDrawable(R.drawable.ic_person_black_24dp), UsersFragment()))
            t.add(MenuItem("Funds", resources.getDrawable(R.drawable.ic_monetization_on_black_24dp), FundsFragment.newInstance("transfer", true)))
            t.add(MenuItem("Recharges", resources.getDrawable(R.drawable.ic_history_black_24dp), RechargeHistoryFragment()))
            t.add(MenuItem("About", resources.getDrawable(R.drawable.ic_info_black_24dp), AboutFragment()))
        }
        val colors = resources.obtainTypedArray(R.array.dash_colors)
        // Throws if the host activity is not an AppCompatActivity.
        dash_adapter = DashAdapter(dash, activity as AppCompatActivity, colors)
        dash_rv.adapter = dash_adapter
    }
}
