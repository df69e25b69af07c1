/*
 * Lists recharge entries in a RecyclerView, with a loading row type and a scroll hook that asks
 * for more entries. Each entry row shows whole-number amounts and balances at once, then fills its
 * counterparty label on a background thread, fetching a name over HTTP for some incoming entries.
 * The loading flag set by the scroll hook blocks further requests until the owner calls
 * resetLoading.
 */
package app.deposit.history

import android.annotation.SuppressLint
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recharge.OnLoadMoreListener
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.IOException
import java.net.URL

/**
 * The RecyclerView must already have a LinearLayoutManager, since init casts to it to find the
 * last visible row.
 */
class RechargeAdapter(recyclerView: RecyclerView, var recharges: ArrayList<Recharge>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val TYPE_ITEM = 0
    private val TYPE_LOADING = 1
    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * True from the moment a load is requested until resetLoading; while true, reaching the end
     * asks for nothing.
     */
    private var loading = false

    class RechargeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The entry this row shows now. A lookup that ends after the row was rebound leaves it alone.
         */
        private var shown: Recharge? = null
        @SuppressLint("SetTextI18n")
        fun bind(recharge: Recharge) {
            shown = recharge
            // Local to this bind, so a lookup still running for an earlier bind never shares them.
            var direction = ""
            var user = ""
            if(recharge.outgoing){
                direction = " -> "
            }else{
                direction = " <- "
            }
            // Values are truncated, not rounded: "99.9" shows as 99.
            itemView.findViewById<TextView>(R.id.amount).text =
                    recharge.amount.toFloat().toInt().toString()
            itemView.findViewById<TextView>(R.id.prev_balance).text =
                    recharge.prevBalance.toFloat().toInt().toString()
            itemView.findViewById<TextView>(R.id.desc).text =
                    recharge.desc
            itemView.findViewById<TextView>(R.id.after_balance).text =
                    recharge.afterBalance.toFloat().toInt().toString()
            itemView.findViewById<TextView>(R.id.date).text =
                    recharge.date

            // Build the counterparty label off the main thread, fetching the parent's name when needed
            doAsync {
                // For an entry with counterparty "42", an outgoing one reads " -> 42"; an incoming
                // one reads "ME  <- ADMIN" when the session level is "1", or "ME  <- " plus the
                // fetched name otherwise.
                if (recharge.outgoing) {
                    user = "$direction${recharge.counterparty}"
                } else {
                    if (Auth.user?.level == "1") {
                        user = "ME ${direction}ADMIN"
                    } else {
                        // Blocking read, allowed here only because it runs inside doAsync. The raw
                        // response body is used as the name; a failed lookup shows the id instead.
                        user =
                            "ME $direction${try { URL("https://backend.example/api/user/get/name?token=${Auth.user?.token}&parent=${recharge.counterparty}").readText() } catch (e: IOException) { recharge.counterparty }}"
                    }
                }
                // Every newline is removed from the label, whichever branch built it.
                if (user.contains("\n")) {
                    user = user.replace("\n", "")
                }
                // Posted back to the main thread, where the row's views may be touched.
                uiThread {
                    if (shown === recharge) itemView.findViewById<TextView>(R.id.user).text = user
                }
            }


        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindLoading() {
            itemView.findViewById<ProgressBar>(R.id.progressBar1).isIndeterminate = true
        }
    }

    init {
        val linearLayoutManager: LinearLayoutManager =
            recyclerView.getLayoutManager() as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                Log.w("DEBUG","${linearLayoutManager.findLastVisibleItemPosition()}==${recharges.size-1}   load=${loading}")
                // With 10 entries the hook fires when position 9 becomes the last visible one and
                // no load is pending; loading is set even when no listener is registered.
                if (linearLayoutManager.findLastVisibleItemPosition() == recharges.size - 1 && !loading) {
                    if (loadMoreListener != null) {
                        loadMoreListener!!.onLoadMore()
                    }
                    loading = true
                }
            }
        })
    }

    /**
     * Must be called once a requested page is handled, or the end-of-list hook stays silent.
     */
    fun resetLoading() {
        loading = false
    }

    fun setLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        loadMoreListener = mOnLoadMoreListener
    }

    override fun getItemCount(): Int {
        return recharges.size
    }

    // A row whose type is "1.0" is the loading placeholder
    override fun getItemViewType(position: Int): Int {
        return if (recharges.get(position).type == "1.0") TYPE_LOADING else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class, chosen in onCreateViewHolder from the view type, decides which bind
        // runs.
        if (holder is RechargeViewHolder) {
            val recharge = recharges.get(position)
            holder.bind(recharge)
        } else if (holder is LoadingViewHolder) {
            holder.bindLoading()
        }
    }

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than TYPE_ITEM gets the loading layout.
        if (viewType == TYPE_ITEM) {
            return RechargeViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.fund_item,
                    viewGroup,
                    false
                )
            )
        } else {
            return LoadingViewHolder(
                LayoutInflater.from(viewGroup.context).inflate(
                    R.layout.item_loading,
                    viewGroup,
                    false
                )
            )
        }
    }
}
