/*
 * Schedules fragment replacement and removal as Handler posts on the calling thread's looper,
 * handing the work to ReplaceFragmentRunnable and RemoveFragmentRunnable. pendingCount is shared
 * with those runnables: a replacement sets it to 1 and each removal decrements it.
 */
package app.fragments

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

object FragmentNavigator {

    var pendingCount = 0

    /** Replaces the content of [containerId] after [delay] ms, first removing a shown fragment of the same class. */
    fun replaceFragmentDelayed(
        fragment: Fragment,
        activity: AppCompatActivity,
        containerId: Int,
        tag: String,
        delay: Long = 250L
    ) {
        val existing = activity.supportFragmentManager.findFragmentById(containerId)
        // Duplicates are detected by simple class name, so two different classes with the same
        // simple name also match.
        if (existing != null && existing.javaClass.simpleName == fragment.javaClass.simpleName) {
            /* kill duplicate instantly */
            removeFragmentDelayed(existing, activity, 1)
            activity.supportFragmentManager.executePendingTransactions()
        }
        Handler().postDelayed(ReplaceFragmentRunnable(activity, containerId, fragment, tag), delay)
    }
    fun removeFragmentDelayed(fragment: Fragment, activity: AppCompatActivity, delay: Long) {
        Handler().postDelayed(RemoveFragmentRunnable(activity, fragment), delay)
    }
}
