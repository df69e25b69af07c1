/*
 * Holds one recharge history row as the strings parsed from the server JSON and exposes them
 * through getters. brand_prev, brand_after and b_cost are plain constructor parameters rather than
 * properties, so their values are accepted but not kept.
 */
package app.recharge

class RechargeRecord(
    private val number: String,
    private val txn: String,
    private val amount: String,
    private val user_prev: String,
    private val user_after: String,
    brand_prev: String,
    brand_after: String,
    private val optr_txn: String,
    private val status: String,
    private val date: String,
    private val operator: String,
    private val service: String,
    private val cost: String,
    b_cost: String
) {
    fun getOperator(): String {
        return operator
    }

    fun getService(): String {
        return service
    }

    fun getNumber(): String {
        return number
    }

    fun getTransactionId(): String {
        return txn
    }

    fun getOperatorTransactionId(): String {
        return optr_txn
    }

    fun getStatus(): String {
        return status
    }

    fun getUserPreviousBalance(): String {
        return user_prev
    }

    fun getUserAfterBalance(): String {
        return user_after
    }

    fun getAmount(): String {
        return amount
    }

    /**
     * Holds the value that appendRecharges reads from the "actual_amount" key.
     */
    fun getCost(): String {
        return cost
    }

    /**
     * Returns the "created_at" text exactly as the server sent it, without parsing.
     */
    fun getDate(): String {
        return date
    }

}
