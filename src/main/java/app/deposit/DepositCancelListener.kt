package app.deposit

import android.view.View

/**
 * Cancel on the deposit confirm dialog; the dialog closes itself, so nothing is sent.
 */
class DepositCancelListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
