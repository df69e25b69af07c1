/*
 * Lists fund moves in pages fetched from the server as JSON. onViewCreated wires a RecyclerView to
 * RechargeAdapter and asks for page 1, and the adapter's load-more callback requests each later
 * page. The funds list is shared with the adapter, so rows are added to it in place and the
 * adapter is then notified. totalRecords and nextPage, set from each reply, decide whether another
 * page is fetched. A row whose type is "1.0" marks a page being loaded.
 */
package app.deposit.history

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.fragments.RequestBuilder
import app.recharge.OnLoadMoreListener
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import com.galrelix.bigo.auth.LoginActivity
import common.ui.dialog.AlertDialogBuilder
import common.ui.dialog.LoadingDialog
import org.json.JSONObject

/**
 * The fund history of one direction, "received" or "transfer" in the "url" argument, loaded page
 * by page as the list is scrolled to its end.
 */
class FundsFragment : Fragment() {
    /**
     * Reassigned on each fetch; the reply callback dismisses whichever dialog this holds at that
     * moment.
     */
    lateinit var progressDialog: Dialog
    var funds = ArrayList<Recharge>()
    var adapter: RechargeAdapter? = null
    var totalRecords = 0
    /**
     * Becomes 0 after the last page and stays 1 until the first reply arrives.
     */
    var nextPage = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_funds, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.funds_rv)
        list.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        adapter = RechargeAdapter(list, funds)
        list.adapter = adapter
        adapter?.setLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore() {
                // Before the first reply nextPage is still 1, so this branch runs only once a
                // reply has named page 2 or later; e.g. total 25 with 10 rows and a next page of 2
                // fetches page 2.
                if (funds.size < totalRecords && nextPage > 1) {
                    // The placeholder row with type "1.0" shows at the end while the page loads;
                    // onResponse removes it before adding the new rows.
                    funds.add(Recharge("1.0", false, "", "", "", "", "", ""))
                    adapter?.notifyItemInserted(funds.size - 1)
                    fetchFunds(nextPage)
                } else {
                    Toast.makeText(context, "Loading data completed", Toast.LENGTH_SHORT).show()
                }
            }
        })
        fetchFunds(1)
    }

    fun fetchFunds(page: Int) {
        // requireArguments throws when the fragment was not built with arguments, as newInstance
        // builds it.
        val transfer = requireArguments().getBoolean("transfer")
        progressDialog = LoadingDialog(requireContext()).apply {
            setBackgroundColor(ContextCompat.getColor(requireContext(), R.color.primary))
            setTitle("Getting Data...")
        }.show()
        AndroidNetworking.get("https://backend.example/api/fund/${requireArguments().getString("url")}")
            .addQueryParameter(RequestBuilder.buildParams(arrayListOf("page"), arrayListOf("$page")))
            .addHeaders("token", Auth.user?.token)
            .setPriority(Priority.HIGH)
            .build().getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) {
                    // A reply arriving after the fragment has left its activity is dropped, since
                    // requireContext below would throw.
                    if (!isAdded) return
                    progressDialog.dismiss()
                    // With 10 rows plus the placeholder, removeAt leaves size 10, which is the
                    // placeholder's old index to report.
                    if (funds.isNotEmpty() && funds[funds.size - 1].type == "1.0") {
                        funds.removeAt(funds.size - 1)
                        adapter?.notifyItemRemoved(funds.size)
                    }
                    // A reply without an "error" field counts as an error; Ok on its warning
                    // clears the stored user and opens the login screen.
                    if (response.optBoolean("error", true)) {
                        AlertDialogBuilder(requireContext()).apply {
                            setHeaderColor(ContextCompat.getColor(requireContext(), R.color.color_orange))
                            setIcon(R.drawable.ic_warning)
                            setTitle("Warning...!")
                            setMessage(response.optString("message"))
                            setPositiveButton("Ok", View.OnClickListener {
                                Auth.prefs.clearUser()
                                startActivity(Intent(Auth.context, LoginActivity::class.java))
                            })
                        }.show()
                        return
                    }
                    val history = response.optJSONObject("funds")!!
                    totalRecords = history.optInt("total")
                    val nextPageUrl = history.optString("next_page_url")
                    // A next_page_url of "…?page=3" yields 3, the text after the last "="; the
                    // text "null" yields 0, which stops onLoadMore.
                    nextPage = if (nextPageUrl == "null") 0 else nextPageUrl.substringAfterLast("=").toInt()
                    val data = history.optJSONArray("data")!!
                    for (i in 0 until data.length()) {
                        val row = data.optJSONObject(i)
                        // Incoming rows take the counterparty from "user", outgoing ones from
                        // "name".
                        funds.add(
                            Recharge(
                                row.optString("type"), transfer, row.optString("amount"),
                                row.optString("previous_balance"), row.optString("after_balance"),
                                row.optString("description"), row.optString("created_at"),
                                if (transfer) row.optString("name") else row.optString("user")
                            )
                        )
                    }
                    adapter?.notifyDataSetChanged()
                    adapter?.resetLoading()
                }

                override fun onError(anError: ANError?) {
                    // A failed request only closes the loading dialog; rows, totalRecords and
                    // nextPage stay as they were.
                    if (isAdded) progressDialog.dismiss()
                }
            })
    }

    companion object {
        fun newInstance(url: String, transfer: Boolean): FundsFragment = FundsFragment().apply {
            arguments = Bundle().apply {
                putString("url", url)
                putBoolean("transfer", transfer)
            }
        }
    }
}
