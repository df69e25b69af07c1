/*
 * Shows a dialog fragment whose one text view holds the app name from resources and, on the next
 * line, the installed version name, read from the package manager once the view exists.
 */
package app.about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.galrelix.bigo.R

/**
 * The About dialog: the app's name and version.
 */
class AboutFragment : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_about, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = requireContext()
        // Flags 0 asks for no extra package details; only versionName is used.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        view.findViewById<TextView>(R.id.about_text).text = "${getString(R.string.app_name)}\nVersion $version"
    }
}
