package common.ui.toast

import android.content.Context
import android.widget.TextView
import android.widget.Toast
import com.galrelix.bigo.R

/**
 * Success and error toasts; with an icon, the message shows beside the success or error icon. A
 * duration above 2000 ms shows the toast long.
 */
object Toaster {
    fun success(context: Context, message: String, duration: Int, withIcon: Boolean): Toast =
        make(context, message, duration, if (withIcon) R.drawable.ic_success else 0)

    fun error(context: Context, message: String, duration: Int, withIcon: Boolean): Toast =
        make(context, message, duration, if (withIcon) R.drawable.ic_error else 0)

    private fun make(context: Context, message: String, duration: Int, icon: Int): Toast {
        val toast = Toast(context)
        toast.duration = if (duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        toast.view = TextView(context).apply {
            text = message
            compoundDrawablePadding = 8
            setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
        }
        return toast
    }
}
