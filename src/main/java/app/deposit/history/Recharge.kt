package app.deposit.history

/**
 * One fund move as RechargeAdapter shows it; counterparty is the other party's name for an
 * outgoing move and its id for an incoming one. A type of "1.0" marks the loading row.
 */
class Recharge(
    val type: String,
    val outgoing: Boolean,
    val amount: String,
    val prevBalance: String,
    val afterBalance: String,
    val desc: String,
    val date: String,
    val counterparty: String
)
