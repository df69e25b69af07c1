/*
 * Runs the main screen after login. It has a toolbar with the user's balance, a news ticker, a
 * navigation drawer and a bottom bar. Each drawer entry and each handled bottom-bar item swaps a
 * fragment into R.id.container through FragmentNavigator after a 250 ms delay. onCreate builds the
 * toolbar, registers a local receiver for balance and news updates, and picks the first fragment
 * by build flavor. It then wires the drawer and bottom bar, stores the FCM token, and finally asks
 * the server for the update state. requestApi routes each JSON reply by a key string. The "update"
 * reply can show news, open the update or mobile-verification screen, or force a logout.
 */
package com.galrelix.bigo.home

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.MenuItem
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import co.zsmb.materialdrawerkt.builders.accountHeader
import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.builders.footer
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import co.zsmb.materialdrawerkt.draweritems.divider
import co.zsmb.materialdrawerkt.draweritems.expandable.expandableItem
import co.zsmb.materialdrawerkt.draweritems.profile.profile
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.messaging.FirebaseMessaging
import com.galrelix.bigo.BuildConfig
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import com.galrelix.bigo.auth.VerifyMobileActivity
import com.galrelix.bigo.update.UpdateActivity
import com.mikepenz.materialdrawer.Drawer
import app.recharge.bill.BillPaymentFragment
import app.about.AboutFragment
import app.dashboard.DashboardFragment
import app.deposit.history.FundsFragment
import app.recharge.dth.DthRechargeFragment
import app.fragments.FragmentNavigator
import app.fragments.RequestBuilder
import app.recharge.RechargeHistoryFragment
import app.model.RechargeFragment
import app.users.UsersFragment
import common.ui.dialog.AlertDialogBuilder
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import org.jetbrains.anko.bundleOf
import org.json.JSONArray
import org.json.JSONObject

class HomeActivity : AppCompatActivity() {
    /**
     * Assigned in onCreate before the drawer is built and before the receiver is registered,
     * because the drawer toggle and the balance receiver both read it.
     */
    private lateinit var toolbar: Toolbar
    /**
     * Assigned only in setupDrawer, so onBackPressed relies on onCreate having called setupDrawer
     * before any back press.
     */
    lateinit var drawer: Drawer
    /**
     * Set to true by the first back press on the dashboard and reset to false 2000 ms later, which
     * gives the double-press exit window.
     */
    private var backPressedOnce = false
    /**
     * Attached in onCreate. Each handled item replaces the container fragment and returns true, so
     * the bar shows it as selected. Any other id returns false and the selection stays where it
     * was.
     */
    private val bottomNavListener = object : BottomNavigationView.OnNavigationItemSelectedListener {
        override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.navigation_home -> {
                    FragmentNavigator.replaceFragmentDelayed(
                        DashboardFragment(), this@HomeActivity, R.id.container, "frag", 250
                    )

                    return true

                }

                R.id.navigation_history -> {
                    FragmentNavigator.replaceFragmentDelayed(
                        RechargeHistoryFragment(), this@HomeActivity, R.id.container, "frag", 250
                    )

                    return true
                }
                R.id.prepaid_recharge -> {
                    FragmentNavigator.replaceFragmentDelayed(
                        RechargeFragment().also {
                            // Type 1 is the same value the drawer's PREPAID entry and the
                            // partner-flavor start screen pass, so all three open the same
                            // RechargeFragment setup.
                            it.arguments = Bundle().also{bundle->
                                bundle.putInt("type", 1)
                            }
                        }, this@HomeActivity, R.id.container, "frag", 250
                    )

                    return true
                }
                R.id.dth_recharge -> {
                    FragmentNavigator.replaceFragmentDelayed(
                        RechargeFragment().also {
                            // Type 4 matches the drawer's DTH entry.
                            it.arguments = Bundle().also{bundle->
                                bundle.putInt("type", 4)
                            }
                        }, this@HomeActivity, R.id.container, "frag", 250
                    )

                    return true
                }
            }
            return false
        }

    }

    /**
     * Receives local broadcasts with action "balance", registered in onCreate and unregistered in
     * onDestroy. The toolbar balance text is replaced by the "balance" extra, so a broadcast
     * without that extra clears it.
     */
    private val balanceReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                toolbar.findViewById<TextView>(R.id.balance_top)
                    .apply {
                        text = intent.getStringExtra("balance")
                        if (intent.hasExtra("news") && intent.getStringExtra("news") != null) {
                            // The empty-string check keeps JSONArray("") from being built, because
                            // the org.json constructor throws on empty input. An empty value
                            // therefore leaves the ticker as it was.
                            if (intent.getStringExtra("news") != "")
                                showNews(JSONArray(intent.getStringExtra("news") ?: ""))
                        }
                    }

            }
        }

    }

    /**
     * Builds the drawer with the materialdrawerkt DSL and then links it to the toolbar. Every
     * onClick returns false, which leaves the library's default handling in place, so with
     * closeOnClick the drawer closes after each choice.
     */
    private fun setupDrawer() {
        drawer = drawer {
            closeOnClick = true
            accountHeader {
                compactStyle = true
                backgroundScaleType = ImageView.ScaleType.FIT_END
                backgroundRes = R.drawable.nav_header

                // With no stored user, no profile is added and the header shows only its
                // background.
                Auth.prefs.user?.let {
                    // The balance is cut to a whole number and passed as the first profile text,
                    // with the user's name as the second. For example, "152.75" becomes 152.75f,
                    // then 152, then "152".
                    profile((it.balance.toFloat()).toInt().toString(), it.name) {
                    }
                }
                selectionListEnabled = false
                textColorRes = android.R.color.black
                currentProfileHiddenInList = false
            }
            primaryItem("Home") {
                supportActionBar?.title = "RechargeHub"
                onClick { _ ->
                    FragmentNavigator.replaceFragmentDelayed(
                        DashboardFragment(), this@HomeActivity, R.id.container, "frag", 250
                    )
                    supportActionBar?.title = "RechargeHub"
                    false
                }
            }
            expandableItem("Services") {
                primaryItem("PREPAID") {
                    onClick { _ ->
                        FragmentNavigator.replaceFragmentDelayed(
                            RechargeFragment().also {
                                // Anko's bundleOf builds the same Int "type" argument that the
                                // bottom bar builds with putInt.
                                it.arguments = bundleOf("type" to 1)
                            }, this@HomeActivity, R.id.container, "frag", 250
                        )
                        false
                    }
                }
                primaryItem("DTH") {
                    onClick { _ ->
                        FragmentNavigator.replaceFragmentDelayed(
                            RechargeFragment().also {
                                it.arguments = bundleOf("type" to 4)
                            }, this@HomeActivity, R.id.container, "frag", 250
                        )
                        false
                    }
                }
                primaryItem("POSTPAID") {
                    onClick { _ ->
                        FragmentNavigator.replaceFragmentDelayed(
                            RechargeFragment().also {
                                // POSTPAID uses type 2 on RechargeFragment. ELECTRICITY below also
                                // uses type 2, but on BillPaymentFragment, so the two do not share
                                // meaning by value alone.
                                it.arguments = bundleOf("type" to 2)
                            }, this@HomeActivity, R.id.container, "frag", 250
                        )
                        false
                    }
                }
                primaryItem("ELECTRICITY") {
                    onClick { _ ->
                        FragmentNavigator.replaceFragmentDelayed(
                            BillPaymentFragment().also {
                                it.arguments = bundleOf("type" to 2)
                            }, this@HomeActivity, R.id.container, "frag", 250
                        )
                        false
                    }
                }
                primaryItem("DTH UTILS") {
                    onClick { _ ->
                        FragmentNavigator.replaceFragmentDelayed(
                            DthRechargeFragment(), this@HomeActivity, R.id.container, "frag", 250
                        )
                        false
                    }
                }
            }
            divider {}
            expandableItem("History") {
                primaryItem("Recharge") {
                    onClick { _ ->
                        FragmentNavigator.replaceFragmentDelayed(
                            RechargeHistoryFragment(), this@HomeActivity, R.id.container, "frag", 250
                        )
                        false
                    }
                }
                primaryItem("Fund Received") {
                    onClick { _ ->
                        FragmentNavigator.replaceFragmentDelayed(
                            FundsFragment()
                                .also {
                                    // The "url" and "transfer" arguments decide which fund history
                                    // FundsFragment loads: "received" with false here, "transfer"
                                    // with true in the next entry.
                                    it.arguments =
                                        bundleOf("url" to "received", "transfer" to false)
                                }, this@HomeActivity, R.id.container, "frag", 250
                        )
                        false
                    }
                }
                primaryItem("Fund Transferred") {
                    onClick { _ ->
                        FragmentNavigator.replaceFragmentDelayed(
                            FundsFragment()
                                .also {
                                    it.arguments =
                                        bundleOf("url" to "transfer", "transfer" to true)
                                }, this@HomeActivity, R.id.container, "frag", 250
                        )
                        false
                    }
                }
            }
            divider {}
            primaryItem("Users") {
                onClick { _ ->
                    FragmentNavigator.replaceFragmentDelayed(
                        UsersFragment(), this@HomeActivity, R.id.container, "user", 250
                    )
                    false
                }
            }
            divider {}
            primaryItem("Logout") {
                onClick { _ ->
                    Auth.prefs.clearUser()
                    startActivity(Intent(this@HomeActivity, LoginActivity::class.java))
                    finish()
                    false
                }
            }
            primaryItem("Exit") {
                onClick { _ ->
                    finish()
                    false
                }
            }
            divider {}
            footer {
                primaryItem("About Us?") {
                    iconRes = R.drawable.ic_supervisor_account_black_24dp
                    onClick { _ ->
                        AboutFragment().show(supportFragmentManager, "about")
                        false
                    }
                }
            }
        }
        // The toggle ties the toolbar's navigation button to the drawer layout, so it needs
        // toolbar to be assigned first.
        val parent = drawer.drawerLayout

        drawer.setActionBarDrawerToggle(
            ActionBarDrawerToggle(
                this,
                parent,
                toolbar,
                R.string.drawer_open,
                R.string.drawer_closed
            )
        )
    }

    /**
     * Wrapping the base context makes views inflated by this activity pass through ViewPump's
     * interceptors.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    fun checkUpdate() {
        // Sends the single query pair iex=1. Because the key is "update", requestApi handles the
        // reply in its update branch.
        requestApi("ajax/update/check", "update", arrayListOf("iex"), arrayListOf("1"))
    }

    fun getToolbar(): Toolbar {
        return toolbar
    }

    /**
     * Sends an authenticated GET to api/<url>, with the names and params lists handed to
     * RequestBuilder.buildParams. Only the key "update" is acted on. Replies for any other key are
     * logged and otherwise ignored.
     */
    fun requestApi(
        url: String,
        key: String,
        names: ArrayList<String>,
        params: ArrayList<String>
    ) {
        // Only note that a token exists; its value is never logged
        Auth.prefs.user?.token?.let { Log.w("tok", "token present") }
        val rq = AndroidNetworking.get("https://recharge.example/api/${url}")
            .addQueryParameter(RequestBuilder.buildParams(names, params))
            .addHeaders(
                "token",
                Auth.prefs.user?.token
            ).setPriority(Priority.HIGH).build()
        // The listener runs after the request completes, so anything it starts can happen well
        // after onCreate has returned.
        rq.getAsJSONObject(object : JSONObjectRequestListener {
            override fun onResponse(response: JSONObject) {

                // A reply that arrives while the activity is finishing is dropped, so no screen is
                // started and no dialog is shown on a closing activity.
                if (!isFinishing) {
                    Log.w("DASH", response.toString())
                    when (key) {
                        "update" -> {
                            // optBoolean with a default of true treats a reply missing "error" as
                            // an error, which leads to the warning dialog and logout path.
                            if (!response.optBoolean("error", true)) {
                                if (response.has("news")) {
                                    // News is shown before the navigation checks, even though
                                    // either redirect below closes this screen right away.
                                    response.optJSONArray("news")?.apply {
                                        showNews(this)
                                    }
                                }
                                // An update takes precedence: when "update" is true, verification
                                // is not checked.
                                if (response.optBoolean("update")) {
                                    startActivity(Intent(this@HomeActivity, UpdateActivity::class.java))
                                    finish()
                                }
                                // A missing "verified" field counts as 0, so such a reply sends
                                // the user to mobile verification, unless an update comes first.
                                else if (response.optInt("verified", 0) == 0) {
                                    startActivity(
                                        Intent(this@HomeActivity, VerifyMobileActivity::class.java)
                                    )
                                    finish()
                                }

                            } else {
                                // The dialog text comes from the reply's "message" field.
                                // optString returns an empty string when that field is absent.
                                AlertDialogBuilder(this@HomeActivity).apply {
                                    setHeaderColor(
                                        ContextCompat.getColor(
                                            this@HomeActivity,
                                            R.color.color_orange
                                        )
                                    )
                                    setIcon(R.drawable.ic_warning)
                                    setTitle("Warning...!")
                                    setTitleColor(this@HomeActivity.resources.getColor(R.color.black))
                                    setMessageColor(this@HomeActivity.resources.getColor(R.color.black))
                                    // Pressing Ok drops the stored user, opens the login screen
                                    // and closes this one.
                                    setPositiveButton("Ok"){
                                        Auth.prefs.run {
                                            clearUser()
                                            startActivity(Intent(context, LoginActivity::class.java))
                                        }
                                        finish()
                                    }
                                    setMessage(response.optString("message"))
                                }.show()
                            }
                        }
                    }
                }
            }

            override fun onError(anError: ANError?) {
                // Failures are only logged. There is no retry and nothing is shown to the user, so
                // the screen stays as it is.
                Log.w("DASH", "${anError?.getErrorDetail()}\n${anError?.getErrorBody()}")
            }

        })
    }

    /**
     * Public so the delayed runnable in onBackPressed can reset the exit window.
     */
    fun setBackPressedOnce(bool: Boolean) {
        backPressedOnce = bool
    }

    override fun onBackPressed() {
        // When the drawer is open, back only closes it. Otherwise, the dashboard needs two presses
        // to exit, and any other fragment gets the default back behavior.
        if (!drawer.isDrawerOpen)
            // The check compares simple class names of the fragment currently in the container. In
            // the partner flavor the start screen is a RechargeFragment, so back there uses the
            // default behavior.
            if (supportFragmentManager.findFragmentById(R.id.container)?.javaClass?.simpleName == DashboardFragment::class.java.simpleName) {
                if (backPressedOnce) {
                    finish()
                }
                backPressedOnce = true
                Snackbar.make(
                    findViewById<RelativeLayout>(R.id.coordinator),
                    "Please click BACK again to exit",
                    Snackbar.LENGTH_SHORT
                ).show()

                // Example: a press at t=0 sets the flag, and a second press at t=1.5 s finishes
                // the activity. If the second press comes at t=2.5 s, the flag has already been
                // reset, so it counts as a first press again.
                Handler().postDelayed({ setBackPressedOnce(false) }, 2000)
            } else {
                super.onBackPressed()
            }
        else
            drawer.closeDrawer()


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu_black_24dp)
        // The balance is truncated the same way as in the drawer header, so "152.75" shows as
        // "152". With no stored user, the text is set to null.
        toolbar.findViewById<TextView>(R.id.balance_top).text =
            Auth.prefs.user?.balance?.toFloat()?.toInt()?.toString()

        // Registered before any fragment is placed, so balance broadcasts sent once fragments load
        // are received.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(balanceReceiver, IntentFilter("balance"))
        // The partner flavor opens the prepaid recharge screen first, and every other flavor opens
        // the dashboard.
        if (BuildConfig.FLAVOR == "partner") {
            FragmentNavigator.replaceFragmentDelayed(
                RechargeFragment().also {
                    it.arguments = bundleOf("type" to 1)
                }, this, R.id.container, "frag", 250
            )
        } else {
            FragmentNavigator.replaceFragmentDelayed(
                DashboardFragment(),
                this,
                R.id.container,
                "frag",
                250
            )
        }

        val navigation = findViewById<BottomNavigationView>(R.id.navigation)
        setupBottomNavigation(navigation)
        setupDrawer()
        // The FCM token arrives asynchronously. A failed fetch is only logged and leaves the
        // stored token unchanged.
        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.token
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Log.w("FBE", "Fetching FCM registration token failed", task.exception)
                    return@OnCompleteListener
                }

                // Get new FCM registration token
                val token = task.result

                // Saves the new FCM token in Auth.prefs.
                Auth.prefs.setFcmToken(token)

            })

        // Set after the drawer and first fragment are prepared, so bottom-bar taps use the same
        // container.
        navigation.setOnNavigationItemSelectedListener(bottomNavListener)
        // Runs last, so its reply can redirect away from a screen that is already fully set up.
        checkUpdate()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(balanceReceiver)
    }

    /**
     * An empty array leaves the ticker text unchanged. Entries are joined into one line, with a bar
     * between each two.
     */
    fun showNews(news: JSONArray) {
        if (news.length() > 0) {

            var str = ""
            // The bar goes only between entries. For three entries A, B and C, str becomes
            // "A\t|\tB\t|\tC".
            for (i in 0..(news.length() - 1)) {
                if (i < news.length() - 1)
                    str += news.optJSONObject(i).optString("news") + "\t|\t"
                else
                    str += news.optJSONObject(i).optString("news")
            }
            findViewById<TextView>(R.id.news_text).apply {
                text = str
                // A TextView with marquee ellipsizing scrolls only while it is selected, which is
                // why the ticker is marked selected after its text is set.
                isSelected = true
            }
        }
    }

    @SuppressLint("RestrictedApi")
    fun setupBottomNavigation(view: BottomNavigationView) {
    }

}
