/*
 * Binds a list of Offer objects to RecyclerView rows inflated from offer_item, showing title,
 * subtitle, amount and validity. Tapping a row sends a local broadcast with action "amount" whose
 * extra carries the amount as a string. It then asks the owning OfferListFragment to dismiss its
 * dialog sheet.
 */
package app.offers

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.galrelix.bigo.R

class OfferAdapter(
    private val offer: ArrayList<Offer>,
    val context: Context,
    val frag: OfferListFragment
    ) : RecyclerView.Adapter<OfferAdapter.OfferViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OfferViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.offer_item, parent, false)
        return OfferViewHolder(itemView)
    }



    override fun onBindViewHolder(holder: OfferViewHolder, position: Int) {
        val item = offer[position]

        holder.bind(item)
    }

    override fun getItemCount(): Int {
        return offer.size
    }

    inner class OfferViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(offer: Offer) {
            itemView.findViewById<TextView>(R.id.desc1).text = offer.title
            itemView.findViewById<TextView>(R.id.desc2).text = offer.subtitle
            // Interpolated into a String because the text property takes a CharSequence, not an
            // Int.
            itemView.findViewById<TextView>(R.id.amount).text = "${offer.amount}"
            itemView.findViewById<TextView>(R.id.validity).text = offer.validity

            itemView.setOnClickListener {
                val intent = Intent("amount")
                intent.putExtra("amount", "${offer.amount}")
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent)

                // Relies on frag.bindSheet having run first; otherwise the fragment's lateinit
                // sheet is uninitialized and dismissSheet throws.
                frag.dismissSheet()
            }
        }
    }



}
