/*
 * Callback that RechargeAdapter fires once its list scrolls to the last item.
 */
package app.recharge

interface OnLoadMoreListener {
    fun onLoadMore()
}
