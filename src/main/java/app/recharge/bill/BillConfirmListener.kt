/*
 * Shows a loading dialog and then sends the bill payment when the confirm dialog's Ok button is
 * pressed, storing the dialog in the fragment so the fragment's response handler can dismiss it.
 */
package app.recharge.bill

import android.content.Context
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import common.ui.dialog.LoadingDialog
import com.galrelix.bigo.R

class BillConfirmListener(private val context: Context,private val fragment: BillPaymentFragment, msg:String) : View.OnClickListener {

    override fun onClick(view: View?) {

        fragment.progressDialog = LoadingDialog(context).run {
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
            setTitle("Processing...")
            show()
        }
        // The amount is read from the field when Ok is pressed, not from the confirmation text, so
        // an edit made while the dialog is open is what gets sent.
        fragment.submitRecharge(fragment.operator.code,fragment.requireView().findViewById<EditText>(R.id.amount).text.toString())

    }
}
