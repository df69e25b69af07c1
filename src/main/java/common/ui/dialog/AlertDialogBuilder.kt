/*
 * Collects colours, texts, an icon and up to two button actions through chained setters, each
 * returning the builder. A Dialog is built from the dialog_alert layout only when show() is
 * called. Each show() makes a new Dialog from the current settings, and bindButton ties each
 * button that was set to that dialog.
 */
package common.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.galrelix.bigo.R

/**
 * A dialog with a coloured header, an icon, a title, a message and one or two buttons. A button
 * closes the dialog and then runs its listener.
 */
class AlertDialogBuilder(private val context: Context) {
    private var headerColor = Color.WHITE
    /**
     * 0 means no icon was set, and the layout's own image is left in place.
     */
    private var icon = 0
    private var title = ""
    private var titleColor = Color.BLACK
    private var message = ""
    private var messageColor = Color.BLACK
    /**
     * A null pair leaves that button as the layout has it, with no text or listener set.
     */
    private var positive: Pair<String, View.OnClickListener>? = null
    private var negative: Pair<String, View.OnClickListener>? = null

    fun setHeaderColor(color: Int) = apply { headerColor = color }

    /**
     * Sets the header colour; there is no separate background colour.
     */
    fun setBackgroundColor(color: Int) = setHeaderColor(color)

    fun setIcon(icon: Int) = apply { this.icon = icon }

    fun setTitle(title: String) = apply { this.title = title }

    fun setTitleColor(color: Int) = apply { titleColor = color }

    fun setMessage(message: String) = apply { this.message = message }

    fun setMessageColor(color: Int) = apply { messageColor = color }

    fun setPositiveButton(text: String, listener: View.OnClickListener) = apply { positive = Pair(text, listener) }

    fun setNegativeButton(text: String, listener: View.OnClickListener) = apply { negative = Pair(text, listener) }

    fun show(): Dialog {
        val dialog = Dialog(context)
        // Must come before setContentView, because Android rejects window features once content
        // has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null)
        view.findViewById<View>(R.id.header).setBackgroundColor(headerColor)
        if (icon != 0) view.findViewById<ImageView>(R.id.icon).setImageResource(icon)
        view.findViewById<TextView>(R.id.dialog_title).apply {
            text = title
            setTextColor(titleColor)
        }
        view.findViewById<TextView>(R.id.dialog_message).apply {
            text = message
            setTextColor(messageColor)
        }
        bindButton(view.findViewById(R.id.positive), positive, dialog)
        bindButton(view.findViewById(R.id.negative), negative, dialog)
        dialog.setContentView(view)
        dialog.show()
        return dialog
    }

    private fun bindButton(button: Button, action: Pair<String, View.OnClickListener>?, dialog: Dialog) {
        if (action == null) return
        button.visibility = View.VISIBLE
        button.text = action.first
        button.setOnClickListener {
            // Dismissing first means a listener that opens a screen or another dialog does so with
            // this one already closed.
            dialog.dismiss()
            action.second.onClick(it)
        }
    }
}
