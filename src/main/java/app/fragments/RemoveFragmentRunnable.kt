/*
 * When run, removes one fragment and flushes the transaction at once with
 * executePendingTransactions, then decrements the shared FragmentNavigator.pendingCount.
 */
package app.fragments

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

class RemoveFragmentRunnable(
    private val activity: AppCompatActivity,
    private val fragment: Fragment
) : Runnable {

    override fun run() {
        activity.supportFragmentManager.beginTransaction().apply {
            remove(fragment)
            commit()
        }
        activity.supportFragmentManager.executePendingTransactions()
        FragmentNavigator.pendingCount--
    }
}
