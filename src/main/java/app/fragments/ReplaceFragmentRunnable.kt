/*
 * When run, replaces the container's content with the given fragment and tag and pushes the change
 * on the back stack, so Back restores the prior fragment. It then sets
 * FragmentNavigator.pendingCount to 1.
 */
package app.fragments

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction

class ReplaceFragmentRunnable(
    private val activity: AppCompatActivity,
    private val containerId: Int,
    private val fragment: Fragment,
    private val tag: String
) : Runnable {

    override fun run() {
        val ft: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
        ft.replace(containerId, fragment, tag)
        ft.addToBackStack("")
        ft.commit()
        FragmentNavigator.pendingCount = 1
    }
}
