package app

import com.galrelix.bigo.R

/**
 * The view ids that the screens look up by name, equal to R.id's.
 */
object ViewIds {
    val after_balance = R.id.after_balance
    val amount = R.id.amount
    val balance_top = R.id.balance_top
    val bp_electricity = R.id.bp_electricity
    val coordinator = R.id.coordinator
    val cost = R.id.cost
    val date = R.id.date
    val desc = R.id.desc
    val desc1 = R.id.desc1
    val desc2 = R.id.desc2
    val fetch_bill = R.id.fetch_bill
    val mobile_number = R.id.mobile_number
    val my_web_view = R.id.my_web_view
    val name = R.id.name
    val navigation = R.id.navigation
    val news_text = R.id.news_text
    val number = R.id.number
    val offerRv = R.id.offerRv
    val operator = R.id.operator
    val pb_verify = R.id.pb_verify
    val prev_balance = R.id.prev_balance
    val proceed = R.id.proceed
    val progressBar1 = R.id.progressBar1
    val qr_reader_view = R.id.qr_reader_view
    val status = R.id.status
    val title = R.id.title
    val transfer = R.id.transfer
    val txn_id = R.id.txn_id
    val user = R.id.user
    val validity = R.id.validity
}
