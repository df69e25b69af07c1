package app.recharge.bill

import android.view.View

/**
 * Ok on the bill status dialog; the dialog closes itself.
 */
class RechargeOkListener : View.OnClickListener {
    override fun onClick(v: View?) {
    }
}
