/*
 * Shows one filtered page of offers inside the offers dialog. Its arguments carry the full offers
 * JSON array plus either a TYPE tab key or a VALIDITY label. onViewCreated picks filterByType when
 * TYPE is present, otherwise filterByValidity. Both filters parse the array, build a fresh offers
 * list of matching entries and attach an OfferAdapter to offerRv. The dialog must call bindSheet
 * before any row click reaches dismissSheet.
 */
package app.offers

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galrelix.bigo.R

import java.util.Locale

import org.json.JSONArray

class OfferListFragment : Fragment() {

    /**
     * Set by bindSheet; dismissSheet throws UninitializedPropertyAccessException if it was never
     * bound.
     */
    lateinit var sheet : DialogFragment
    lateinit var offers: ArrayList<Offer>

    /**
     * Lowercase substrings matched against a lowercased validity; an entry containing none of them
     * falls into the "other" page.
     */
    private val validityLabels = arrayOf(
        "1 month", "3 month", "6 month", "12 month"
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offer_child, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bundle = arguments
        if (bundle != null) {

            val offer = bundle.getString("offer")
            val validity =bundle.getString("VALIDITY")
            val TYPE =bundle.getString("TYPE")
            // containsKey decides the branch, so a TYPE key stored with a null value still takes
            // the type filter, and TYPE.toString() then gives "null".
            if(bundle.containsKey("TYPE")){
                filterByType(offer.toString(), TYPE.toString())

            }
            else {
                filterByValidity(offer.toString(), validity.toString().lowercase(Locale.getDefault()))

            }

        }
    }

    fun dismissSheet(){
        sheet.dismiss()

    }

    fun bindSheet(frag: DialogFragment) {
        sheet = frag
    }


    /**
     * Example: with type "3 month", a validity of "3 Months Pack" lowercases to "3 months pack"
     * and is kept. With "other", only entries matching none of the four labels are kept. Matching
     * is by substring, so "13 month" also contains "3 month".
     */
    fun filterByValidity(offer: String, type: String) {


        offers = ArrayList()

        val sheetJsonArray = JSONArray(offer)
        for (i in 0 until sheetJsonArray.length()) {
            val jsonObject = sheetJsonArray.optJSONObject(i)

            if(type == "other"){

                if(!jsonObject.optString("validity").lowercase(Locale.getDefault()).contains(validityLabels[0]) &&
                    !jsonObject.optString("validity").lowercase(Locale.getDefault()).contains(validityLabels[1]) &&
                    !jsonObject.optString("validity").lowercase(Locale.getDefault()).contains(validityLabels[2]) &&
                    !jsonObject.optString("validity").lowercase(Locale.getDefault()).contains(validityLabels[3])

                ) {
                    val item = Offer(
                        jsonObject.optString("description"),
                        jsonObject.optString("description_1"),
                        jsonObject.optInt("amount"),
                        jsonObject.optString("validity"),
                        jsonObject.optInt("type")
                    )
                    offers.add(item)
                }


            }else{
                if(jsonObject.optString("validity").lowercase(Locale.getDefault()).contains(type)) {
                    val item = Offer(
                        jsonObject.optString("description"),
                        jsonObject.optString("description_1"),
                        jsonObject.optInt("amount"),
                        jsonObject.optString("validity"),
                        jsonObject.optInt("type")
                    )
                    offers.add(item)
                }

            }

        }



            // The adapter is null when the fragment has no context, leaving the list without an
            // adapter.
            var adapter = context?.let { OfferAdapter(offers, it, this) }
            requireView().findViewById<RecyclerView>(R.id.offerRv).layoutManager =
                LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            requireView().findViewById<RecyclerView>(R.id.offerRv).adapter = adapter


    }


    /**
     * Keeps entries whose type, read as a string, equals the tab's type exactly and
     * case-sensitively; each Offer gets 0 as its type argument.
     */
    fun filterByType(offer: String, type: String) {
        Log.w("ARRAY", type.trim()  )

        offers = ArrayList()

        val sheetJsonArray = JSONArray(offer)
        
        // Creating the adapter before the loop works because it holds the same offers list that
        // the loop then fills.
        var adapter = context?.let { OfferAdapter(offers, it, this) }


        for (i in 0 until sheetJsonArray.length()) {
            val jsonObject = sheetJsonArray.optJSONObject(i)
            // optString turns a numeric type into text, so a JSON number 2 matches the tab string
            // "2".
            if(jsonObject.optString("type").equals(type)) {
            
                val item = Offer(
                    jsonObject.optString("description"),
                    jsonObject.optString("description_1"),
                    jsonObject.optInt("amount"),
                    jsonObject.optString("validity"),
                    0

                )
                offers.add(item)

            }


        }


        requireView().findViewById<RecyclerView>(R.id.offerRv).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.offerRv).adapter = adapter



    }


    override fun onDestroyView() {


        super.onDestroyView()
    }

}
