package common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.Window
import android.widget.TextView
import com.galrelix.bigo.R

/**
 * A progress dialog with a coloured header holding the title, and a message beside the spinner.
 * show() returns the Dialog, which the caller keeps and dismisses.
 */
class LoadingDialog(private val context: Context) {
    private var backgroundColor = Color.WHITE
    private var title = ""
    private var message = ""

    fun setBackgroundColor(color: Int) = apply { backgroundColor = color }

    fun setTitle(title: String) = apply { this.title = title }

    fun setMessage(message: String) = apply { this.message = message }

    fun show(): Dialog {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null)
        view.findViewById<TextView>(R.id.dialog_title).apply {
            text = title
            setBackgroundColor(backgroundColor)
        }
        view.findViewById<TextView>(R.id.dialog_message).text = message
        dialog.setContentView(view)
        dialog.show()
        return dialog
    }
}
