/*
 * Handles Ok on the deposit confirmation: it shows a progress dialog, stores it on the fragment,
 * then asks the fragment to post the deposit with the user id and amount.
 */
package app.deposit

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import common.ui.dialog.LoadingDialog
import com.galrelix.bigo.R

class DepositConfirmListener(private val context: Context, private val fragment :
                             DepositFragment, private val user: String, private val amount: String, msg :
                             String) : View.OnClickListener {
    override fun onClick(v: View?) {

        LoadingDialog(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
            setTitle("Processing...")
            // Stored before the request starts, because the fragment's reply callbacks dismiss
            // this dialog.
            fragment.progress = show()
        }

        val keys = arrayListOf("user", "amount", "deposit_type")
        val values = arrayListOf(user, amount, "1")
        fragment.submitTransfer("fund/deposit", "fund", keys, values)
    }
}
