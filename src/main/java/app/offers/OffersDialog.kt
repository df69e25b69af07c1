/*
 * Shows offer tabs in a full-screen dialog through a ViewPager. Its arguments hold a tabs JSON
 * array, an offer JSON string and an int type. Each tab object's type field is both the tab title
 * and the filter key. TabPagerAdapter creates one OfferListFragment per tab and binds this dialog
 * to it, so a row tap can dismiss the dialog. It also passes that fragment the offers plus the
 * tab's TYPE.
 */
package app.offers

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.galrelix.bigo.R

import org.json.JSONArray

class OffersDialog : DialogFragment() {
    lateinit var sectionsPagerAdapter: FragmentPagerAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_offers, container)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set here as well as in onStart, so the window fills the screen after either step.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // The result is unused; requireArguments throws IllegalStateException when no arguments
        // were set, so this fails early.
        requireArguments().getInt("type")



            // Uses childFragmentManager so the page fragments belong to this dialog.
            sectionsPagerAdapter = TabPagerAdapter(childFragmentManager)
            val viewPager = view.findViewById<ViewPager>(R.id.pager)
            viewPager.adapter = sectionsPagerAdapter
            // Posted so the flip runs after the pager's first layout pass.
            viewPager.post(PagerRefresher(viewPager))


    }

    // Flips pages once so the first tab lays out its content
    private class PagerRefresher(private val pager: ViewPager) : Runnable {
        override fun run() {
            pager.setCurrentItem(1, false)
            pager.setCurrentItem(0, false)
            pager.postInvalidate()
        }
    }

    override fun onDestroyView() {

        super.onDestroyView()

    }


    inner class TabPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm) {
        override fun getCount(): Int {
            // Each call re-parses the tabs string, so the page count follows the array length.
            return JSONArray(arguments?.getString("tabs")).length()
        }

        override fun getPageTitle(position: Int): CharSequence {
            val jsonObject = JSONArray(arguments?.getString("tabs")).getJSONObject(position)

            return jsonObject?.getString("type").toString()
        }

        override fun getItem(position: Int): Fragment {

            val fragment = OfferListFragment()
            fragment.bindSheet(this@OffersDialog)
            val bundle = Bundle()
            // The !! throws a NullPointerException when the dialog has no arguments; a missing
            // type key yields 0.
            bundle.putInt("type", arguments?.getInt("type")!!)
            bundle.putString("offer", arguments?.getString("offer"))
            // opt returns the raw value, so a numeric type becomes its decimal text and can equal
            // filterByType's optString result.
            bundle.putString("TYPE", JSONArray(arguments?.getString("tabs")).getJSONObject(position).opt("type").toString())



            fragment.arguments = bundle
            return fragment
        }
    }


}
