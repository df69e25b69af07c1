/*
 * Shows a recharge history screen: a filter form with a date range, a status spinner and a mobile
 * number builds a query string, fetchHistory sends it as a GET with the user's token, and the JSON
 * reply fills the summary tiles and a paged RecyclerView. A reply flows from fetchHistory to
 * onResponse to appendRecharges, which creates or refreshes the RechargeAdapter and attaches the
 * load-more listener once. totalRecords and nextPage come from each reply, and onLoadMore checks
 * them before it adds a loading row and asks for the next page with clear set to false. A reply
 * carrying an "error" key shows a warning that signs the user out.
 */
package app.recharge

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import androidx.core.content.ContextCompat

import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.interfaces.JSONObjectRequestListener
import common.ui.dialog.AlertDialogBuilder
import common.ui.dialog.LoadingDialog

import com.androidnetworking.error.ANError
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity

import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlinx.android.synthetic.main.fragment_rh.*

import org.json.JSONArray
import org.json.JSONObject

class RechargeHistoryFragment : Fragment() {
    /**
     * Reassigned by every fetchHistory call, so the callbacks dismiss the dialog of the latest
     * request.
     */
    lateinit var progressDialog: Dialog
    /**
     * Read from RechargeHistory.total; load-more stops once rechargeList holds this many entries.
     */
    var totalRecords: Int = 0
    /**
     * Stays null until the first successful page reaches appendRecharges.
     */
    var adapter: RechargeAdapter? = null
    /**
     * Ensures attachLoadMore registers its listener only once, however many pages arrive.
     */
    private var scrollAttached: Boolean = false
    /**
     * Parsed from next_page_url; keeps its previous value when the server reports no next page.
     */
    var nextPage: Int = 1
    /**
     * Compared with nextPage in onLoadMore; a page is requested only while it is lower.
     */
    var currentPage: Int = 1
    /**
     * Replaced by a new list on each clear reply; during a paged load its last slot holds the
     * loading row.
     */
    var rechargeList = ArrayList<RechargeRecord>()
    /**
     * Kept index-aligned with userNames; slot 0 pairs the "-USER-" label with an empty id.
     */
    var userIds: ArrayList<String> = ArrayList()
    var userNames: ArrayList<String> = ArrayList()
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_rh, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Position 0, "-STATUS-", means no filter: getStatusFilter turns it into an empty status
        // parameter.
        ArrayAdapter(
            this.requireContext(),
            android.R.layout.simple_spinner_item,
            listOf("-STATUS-", "SUCCESS", "PENDING", "FAILURE", "REFUNDED")
        ).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }.also {
            status.adapter = it
        }
        rhistory_rv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rhistory_rv.isNestedScrollingEnabled = true
        from.setOnClickListener {
            showDatePicker(from)
        }
        to.setOnClickListener {
            showDatePicker(to)
        }
        // SET FILTER VIEW
        filter.setOnClickListener {
            // The dates are sent as typed, while only the mobile number is URL-encoded, e.g.
            // "transaction/rechargehistory?from=1-2-2020&to=1-2-2020&status=PENDING&number=".
            val url = this@RechargeHistoryFragment.getEndpoint() + "?from=${from.text}&to=" +
                    "${to.text}&status=${this@RechargeHistoryFragment.getStatusFilter()}" +
                    "&number=${this@RechargeHistoryFragment.getMobileNumber()}"
            // clear defaults to true, so a filter run replaces the list, rebuilds the user lists
            // and shows the tiles.
            this.fetchHistory(url, "rh")
        }
        // Runs before today's date is written into the fields below, so the first request carries
        // no query parameters.
        this.fetchHistory("" + this.getEndpoint(), "rh")
        toggle_filter_wrapper.setOnClickListener {
            // Only GONE and VISIBLE are handled; an INVISIBLE wrapper is left unchanged.
            when (filter_wrapper.visibility) {
                View.GONE -> {
                    filter_wrapper.visibility = View.VISIBLE
                    toggle_filter_wrapper.text = "HIDE FILTER"
                }
                View.VISIBLE -> {
                    filter_wrapper.visibility = View.GONE
                    toggle_filter_wrapper.text = "SHOW FILTER"
                }
            }
        }
        //======= SET TODAY DATE =========
        val todayDate = SimpleDateFormat("dd-M-yyyy").format(Date())
        // The format pads the day and not the month, while the picker pads neither, so the two can
        // differ for days below 10.
        from.setText(todayDate)
        to.setText(todayDate)
    }

    /**
     * Always opens at the current date, not at the date already in the field. Calendar months
     * count from zero, so the month is written as m + 1: picking the fifth day of March writes
     * "5-3-" plus the year.
     */
    fun showDatePicker(target: EditText) {
        // initialize default values for current date
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        // Yields null when the fragment has no activity, and then no dialog is shown.
        val dialog = this.activity?.let { thisActivity ->
            DatePickerDialog(thisActivity,
                DatePickerDialog.OnDateSetListener { _, y, m, d ->
                    target.setText("$d-${m + 1}-$y")
                }, year, month, day)
        }
        dialog?.show()
    }

    /**
     * url is relative to the API base. key picks how the reply is handled, and only "rh" is
     * handled. clear set to false marks a page appended to the list shown.
     */
    fun fetchHistory(url: String, key: String, clear: Boolean = true) {
        AndroidNetworking.initialize()
        // The !! throws if the fragment has no context when a request starts.
        progressDialog = context?.let {
            LoadingDialog(it).apply {
                setBackgroundColor(ContextCompat.getColor(it, R.color.primary))
                setTitle("Getting Data...")
            }.show()
        }!!
        AndroidNetworking.get("https://recharge.example/api/" + url)
            .addHeaders("token", Auth.prefs.user?.token)
            .setPriority(Priority.HIGH)
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onError(e: ANError?) {
                    // The synthetic view lookups need the fragment's view, so a reply that arrives
                    // after detach is ignored.
                    if (!isAdded) return
                    tile1.visibility = View.GONE
                    tile2.visibility = View.GONE
                    progressDialog.dismiss()
                    // A failed page load drops its loading row, so scrolling can ask again.
                    if (!clear && rechargeList.size > 0) {
                        rechargeList.removeAt(rechargeList.size - 1)
                        adapter?.notifyItemRemoved(rechargeList.size)
                    }
                    adapter?.finishLoading()
                    // REQ FAILED
                    Log.w("RHe", "${e?.getErrorDetail()}\n${e?.getErrorBody()}")
                }

                override fun onResponse(response: JSONObject) {
                    if (!isAdded) return
                    progressDialog.dismiss()
                    Log.w("RHr", response.toString())
                    //RESET #MINUS ONE
                    if (rechargeList.size > 0) {
                        rechargeList.removeAt(rechargeList.size - 1)
                        adapter?.notifyItemRemoved(rechargeList.size)
                    }

                    when (key) {
                        "rh" -> {
                            // A reply with an "error" key skips every update and goes to the
                            // warning dialog instead.
                            if (!response.has("error")) {
                                // The user list and the tiles are rebuilt only for a fresh query,
                                // not for appended pages.
                                if (clear) {
                                    // USER FILTER LIST
                                    userNames = ArrayList()
                                    userIds = ArrayList()
                                    userNames.add("-USER-")
                                    userIds.add("")
                                    if (!response.isNull("users")) {
                                        (0..response.optJSONArray("users").length().minus(1)).forEach {
                                            response.optJSONArray("users").optJSONObject(it).apply {
                                                userNames.add(optString("name"))
                                                userIds.add(optString("id"))
                                            }
                                        }
                                    }
                                    tile1.visibility = View.VISIBLE
                                    tile2.visibility = View.VISIBLE
                                }
                                //======== RES ========
                                success.text = "Rs " + response.optString("success").toFloat().toInt()
                                pending.text = "Rs " + response.optString("pending").toFloat().toInt()
                                failure.text = "Rs " + response.optString("failure").toFloat().toInt()
                                refunded.text = "Rs " + response.optString("refunded").toFloat().toInt()
                                pending_count.text =
                                    "pending * " + response.optString("pending_count")
                                success_count.text =
                                    "success * " + response.optString("success_count")
                                failure_count.text =
                                    "failure * " + response.optString("failure_count")
                                refunded_count.text =
                                    "refunded * " + response.optString("refunded_count")
                                //================ REYCELER =============
                                totalRecords = response.optJSONObject("RechargeHistory").optInt("total")
                                val nextPageUrl = response.optJSONObject("RechargeHistory").optString("next_page_url", "")
                                // optString returns the text "null" for a JSON null. Otherwise the
                                // page number is everything after the first '=': "...?page=3"
                                // gives 3, so page must be the first query parameter or toInt
                                // throws.
                                if (nextPageUrl != "null") {
                                    nextPage = nextPageUrl.substring(
                                        nextPageUrl.indexOf("=", 0, false) + 1
                                    ).toInt()
                                }
                                Log.w("NEXT", "$nextPageUrl $nextPage")
                                // A new list object is created here, and appendRecharges hands it
                                // to the existing adapter.
                                if (clear) rechargeList = ArrayList()
                                //==== MAKE LIST ====
                                val jData = response.optJSONObject("RechargeHistory").optJSONArray("data")
                                appendRecharges(jData)
                            } else {
                                // The OK button clears the stored user and opens LoginActivity;
                                // the !! throws if the fragment has no context.
                                context?.let { thisContext ->
                                    AlertDialogBuilder(thisContext).apply {
                                        setHeaderColor(ContextCompat.getColor(thisContext, R.color.color_orange))
                                        setIcon(R.drawable.ic_warning)
                                        setTitle("Warning...!")
                                        setTitleColor(resources.getColor(R.color.black))
                                        setMessageColor(resources.getColor(R.color.black))
                                        setPositiveButton("Ok", View.OnClickListener {
                                            Auth.prefs.clearUser()
                                            startActivity(context?.let { Intent(it, LoginActivity::class.java) })
                                        })
                                        setMessage(response.optString("message"))
                                    }.show()
                                }!!
                            }
                        }
                    }
                }
            })
    }

    fun attachLoadMore() {
        // The check depends on the shared state set by onResponse: for example, totalRecords 45,
        // 20 rows loaded, currentPage 1 and nextPage 2 send a request.
        adapter?.setLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                Log.w("onload", "${rechargeList.size} < $totalRecords && $currentPage < $nextPage")
                if (rechargeList.size < totalRecords && currentPage < nextPage) {
                    // placeholder row shown while the next page loads
                    rechargeList.add(
                        RechargeRecord(
                            "1.0", "", "", "", "", "",
                            "", "", "", "", "", "", "", ""
                        )
                    )
                    // The insert is reported at the last index so the adapter shows the loading
                    // row at the bottom.
                    adapter?.notifyItemInserted(rechargeList.size - 1)
                    // The filters are read again at scroll time, so any edits made since the last
                    // search are applied to this page.
                    val url = this@RechargeHistoryFragment.getEndpoint() +
                            "?from=${from.text}&to=" +
                            "${to.text}&page=$nextPage&status=${this@RechargeHistoryFragment.getStatusFilter()}" +
                            "&number=${this@RechargeHistoryFragment.getMobileNumber()}"
                    fetchHistory(url, "rh", false)

                } else {
                    Toast.makeText(context, "Loading data completed", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /**
     * Maps each JSON object to a RechargeRecord, with missing keys giving empty strings, and then
     * binds the list to the adapter.
     */
    fun appendRecharges(data: JSONArray) {
        // An empty array gives the range 0..-1, so nothing is added, but the adapter is still
        // refreshed below.
        for (i in 0..data.length() - 1) {
            val jsonObject = data.optJSONObject(i)
            rechargeList.add(
                RechargeRecord(
                    number = jsonObject.optString("number"),
                    txn = jsonObject.optString("transaction_id"),
                    amount = jsonObject.optString("amount"),
                    user_prev = jsonObject.optString("previous_balance"),
                    user_after = jsonObject.optString("after_balance"),
                    brand_prev = jsonObject.optString("brand_previous_balance"),
                    brand_after = jsonObject.optString("brand_after_balance"),
                    optr_txn = jsonObject.optString("operator_transaction_id"),
                    status = jsonObject.optString("status"),
                    date = jsonObject.optString("created_at"),
                    operator = jsonObject.optString("operator"),
                    service = jsonObject.optString("service"),
                    cost = jsonObject.optString("actual_amount"),
                    b_cost = jsonObject.optString("brand_actual_cost")
                )
            )
        }
        // The adapter is bound to the RecyclerView when it is first made; later calls hand it the
        // current list, which may be a new object after a clear.
        if (adapter == null)
            adapter = RechargeAdapter(rhistory_rv, rechargeList)
        else
            adapter?.recharges = rechargeList
        adapter?.finishLoading()
        // The adapter is set on the RecyclerView only once, and later pages rely on
        // notifyDataSetChanged.
        if (rhistory_rv.adapter == null) rhistory_rv.adapter = adapter
        adapter?.notifyDataSetChanged()
        if (!scrollAttached) {
            scrollAttached = true
            attachLoadMore()
        }
    }

    /**
     * Returns an empty string for the placeholder at position 0, so the query carries "status="
     * with no value.
     */
    fun getStatusFilter(): String {
        if (status.selectedItemPosition == 0)
            return ""
        return status.selectedItem.toString()
    }

    /**
     * Encodes the number so that characters such as spaces or '&' cannot break the query; "a b"
     * becomes "a+b".
     */
    fun getMobileNumber(): String {
        return URLEncoder.encode(mobile.text.toString(), "UTF-8")
    }

    /**
     * Relative path that fetchHistory appends to the API base URL.
     */
    fun getEndpoint(): String {
        return "transaction/rechargehistory"
    }
}
