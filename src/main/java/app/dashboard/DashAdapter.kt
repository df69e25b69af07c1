/*
 * Binds a list of MenuItem tiles into a RecyclerView and turns a tap into navigation. Each bound
 * row takes its colour from the TypedArray by position. Its click listener captures that row's
 * item, so open() can pick a dialog, an in-container fragment or an activity. The caller keeps
 * ownership of colors and activity.
 */
package app.dashboard

import android.content.res.TypedArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.fragments.FragmentNavigator
import app.menu.model.MenuItem
import com.galrelix.bigo.R

/**
 * One tile per item, in the colour at the same position of colors. A tap shows a dialog item,
 * opens a fragment item in R.id.container, or starts an intent item.
 */
class DashAdapter(
    private val items: ArrayList<MenuItem>,
    private val activity: AppCompatActivity,
    private val colors: TypedArray
) : RecyclerView.Adapter<DashAdapter.TileViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileViewHolder {
        return TileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dash_item, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: TileViewHolder, position: Int) {
        val item = items[position]
        // Position indexes colors directly, so tile 3 takes the fourth colour; 0 is the default
        // when no colour is defined at that index.
        holder.itemView.setBackgroundColor(colors.getColor(position, 0))
        holder.itemView.findViewById<ImageView>(R.id.icon).setImageDrawable(item.icon)
        holder.itemView.findViewById<TextView>(R.id.title).text = item.title
        holder.itemView.setOnClickListener { open(item) }
    }

    private fun open(item: MenuItem) {
        val fragment = item.fragment
        // DialogFragment is tested first because it is also a Fragment and would otherwise be
        // placed in R.id.container; an item with neither fragment nor intent does nothing on tap.
        when {
            fragment is DialogFragment -> fragment.show(activity.supportFragmentManager, "frag")
            fragment != null -> FragmentNavigator.replaceFragmentDelayed(fragment, activity, R.id.container, "frag", 250)
            item.intent != null -> activity.startActivity(item.intent)
        }
    }

    class TileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
