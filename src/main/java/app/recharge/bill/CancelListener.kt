package app.recharge.bill

import android.view.View

/**
 * Cancel on the bill confirm dialog; the dialog closes itself, so nothing is paid.
 */
class CancelListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
