/*
 * Binds recharge records to a RecyclerView as either detail rows or progress-bar rows, and asks
 * for more data when the user scrolls to the end. Records whose number is "1.0" act as loading
 * placeholders within the same list. A scroll listener installed at construction calls the
 * OnLoadMoreListener once, then stays quiet until finishLoading clears the loading flag, so the
 * caller must call finishLoading after appending results. Row text comes from each record plus
 * operator names looked up in Auth's operator lists.
 */
package app.recharge

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galrelix.bigo.R
import com.galrelix.bigo.auth.Auth

class RechargeAdapter(
    private val recyclerView: RecyclerView,
    public var recharges: ArrayList<RechargeRecord>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for record rows; onCreateViewHolder treats any other type as loading.
     */
    private var rechargeViewType = 0
    private val loadingViewType = 1

    private var loadMoreListener: OnLoadMoreListener? = null
    /**
     * True from the moment a load is requested until finishLoading is called. It blocks repeat
     * requests while the last row stays visible.
     */
    private var loading = false
    fun setLoadMoreListener(mOnLoadMoreListener: OnLoadMoreListener) {
        this.loadMoreListener = mOnLoadMoreListener
    }

    init {
        // Determine whether the item is the last in the list
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val lastVisibleItem: Int = layoutManager.findLastVisibleItemPosition()
                Log.w(
                    "DEBUG",
                    "" + lastVisibleItem + "==" + (recharges.size - 1) + "   load=" + loading
                )
                // Example: with 20 records the request fires when position 19 is the last visible.
                // With no records, size - 1 is -1, which equals RecyclerView.NO_POSITION when
                // nothing is visible.
                if (lastVisibleItem == recharges.size - 1 && !loading) {
                    // End has been reached, notify the loadMoreListener
                    if (loadMoreListener != null) {
                        loadMoreListener!!.onLoadMore()
                    }
                    // The flag is set even when no listener is registered, so a listener attached
                    // later gets no request until finishLoading is called.
                    loading = true
                }
            }
        })
    }

    fun finishLoading() {
        loading = false
    }

    override fun getItemCount(): Int {
        return recharges.size
    }

    override fun getItemViewType(position: Int): Int {
        // A record whose number is "1.0" is shown as a spinner row instead of recharge details.
        return if (recharges[position].getNumber() == "1.0") {
            loadingViewType
        } else rechargeViewType
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // The holder's class, not the position, decides how to bind; it matches what
        // onCreateViewHolder built for that view type.
        if (holder is RechargeViewHolder) {
            val recharge = recharges[position]
            holder.bindRecharge(recharge)
        } else if (holder is LoadingViewHolder) {
            holder.bindLoading()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than 0 inflates the loading layout.
        if (viewType == rechargeViewType) {
            val itemView: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.recharge_item, parent, false)
            return RechargeViewHolder(itemView)
        } else {
            val view: View = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_loading, parent, false)
            return LoadingViewHolder(view)
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindLoading() {

            // Configure the progress bar
            val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar1)
            progressBar.setIndeterminate(true)
        }
    }

    class RechargeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindRecharge(recharge: RechargeRecord) {
            // Only the operator name at index 0 is used. It is empty when the service code or
            // operator id is not found.
            val operatorAndService =
                getOperatorAndService(recharge.getOperator(), recharge.getService())
            // Example: operator name Op, number 12345 and amount 100 give "Op Recharge for 12345
            // of 100 ". A SUCCESS record then appends " SUCCESS Ref: " and the operator
            // transaction id.
            var status =
                operatorAndService[0] + " Recharge for " + recharge.getNumber() + " of " + recharge.getAmount() + " "
            if (recharge.getStatus() == "SUCCESS") {
                status =
                    status + " " + recharge.getStatus() + " Ref: " + recharge.getOperatorTransactionId()
            }
            val context: Context = itemView.getContext()

            val txv_status: TextView = itemView.findViewById(R.id.desc)
            txv_status.setText(status)
            val txtBalance: TextView = itemView.findViewById(R.id.prev_balance)
            txtBalance.setText(
                "\u20b9 " + String.format(
                    "%.2f",
                    recharge.getUserPreviousBalance().toFloat()
                )
            )
            val txtCost: TextView = itemView.findViewById(R.id.cost)
            txtCost.setText(
                "\u20b9 " + String.format("%.2f", recharge.getCost().toFloat())
            )
            // The color is reset to black on each bind because holders are reused. Without this, a
            // cost colored for a REFUNDED record would carry over to other rows.
            txtCost.setTextColor(context.getResources().getColor(R.color.black))
            val txtAfterBalance: TextView = itemView.findViewById(R.id.after_balance)
            txtAfterBalance.setText(
                "\u20b9 " + String.format(
                    "%.2f",
                    recharge.getUserAfterBalance().toFloat()
                )
            )
            val txtDate: TextView = itemView.findViewById(R.id.date)
            txtDate.setText(recharge.getDate())
            val txtStatus: TextView = itemView.findViewById(R.id.status)
            txtStatus.setText(recharge.getStatus())
            val txtTransactionId: TextView = itemView.findViewById(R.id.txn_id)
            txtTransactionId.setText(recharge.getTransactionId())

            // Set the status color
            var statusColor: Int = context.getResources().getColor(R.color.black)
            when (recharge.getStatus()) {
                "SUCCESS" -> {
                    statusColor = context.getResources().getColor(R.color.success)
                }

                "FAILURE" -> {
                    statusColor = context.getResources().getColor(R.color.failure)
                }

                "PENDING" -> {
                    statusColor = context.getResources().getColor(R.color.pending)
                }

                "REFUNDED" -> {
                    statusColor = context.getResources().getColor(R.color.refunded)
                    // A refunded record also shows its cost in the success color.
                    txtCost.setTextColor(context.getResources().getColor(R.color.success))
                }
            }
            txtStatus.setTextColor(statusColor)
        }

        /**
         * Maps a service code and operator id to [operator name, label]. Codes "1", "2" and "4"
         * search Auth's prepaid, postpaid and DTH lists for the entry whose "id" equals optr, and
         * return its "operator". Codes "8", "9" and "10" return fixed pairs. An unknown code, or
         * an id not in its list, falls through to ["", ""].
         */
        fun getOperatorAndService(optr: String, service: String): Array<String> {
            when (service) {
                "1" -> {
                    var j = 0
                    while (j < Auth.getPrepaidOperators().length()) {
                        if (Auth.getPrepaidOperators().optJSONObject(j)
                                .optString("id") == optr
                        ) {
                            return arrayOf<String>(
                                Auth.getPrepaidOperators().optJSONObject(j)
                                    .optString("operator"), "PREPAID"
                            )
                        }
                        j++
                    }
                }

                "2" -> {
                    var j = 0
                    while (j < Auth.getPostpaidOperators().length()) {
                        if (Auth.getPostpaidOperators().optJSONObject(j)
                                .optString("id") == optr
                        ) {
                            return arrayOf<String>(
                                Auth.getPostpaidOperators().optJSONObject(j)
                                    .optString("operator"), "POSTPAID"
                            )
                        }
                        j++
                    }
                }

                "4" -> {
                    var j = 0
                    while (j < Auth.getDthOperators().length()) {
                        if (Auth.getDthOperators().optJSONObject(j)
                                .optString("id") == optr
                        ) {
                            return arrayOf<String>(
                                Auth.getDthOperators().optJSONObject(j).optString("operator"), "DTH"
                            )
                        }
                        j++
                    }
                }

                "8" -> return arrayOf<String>("DMR", "DMR")
                "9" -> return arrayOf<String>("EB", "EB")
                "10" -> return arrayOf<String>("INSURANCE", "INS")
            }
            return arrayOf<String>("", "")
        }
    }
}
