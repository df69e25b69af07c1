/*
 * Shows the bill payments screen. Tapping the electricity row opens a BillPaymentFragment with
 * "type" set to 11 in its arguments. That fragment replaces the activity's container after a 250
 * ms delay, through FragmentNavigator.
 */
package app.billpayments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import app.fragments.FragmentNavigator
import app.recharge.bill.BillPaymentFragment
import com.galrelix.bigo.R

class BillPaymentsFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_billpayments, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireView() returns the layout inflated in onCreateView, which has already run by this
        // point.
        val bpElectricity = requireView().findViewById<LinearLayoutCompat>(R.id.bp_electricity)

        bpElectricity.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val billpayment = BillPaymentFragment()
                val bundle = Bundle()
                // Key and value reach BillPaymentFragment through its arguments, which are kept
                // when that fragment is recreated.
                bundle.putInt("type", 11)
                billpayment.arguments = bundle

                val activity = requireActivity() as AppCompatActivity
                // The new fragment can later be found by the tag "frag".
                FragmentNavigator.replaceFragmentDelayed(
                    billpayment,
                    activity,
                    R.id.container,
                    "frag",
                    250L
                )
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
