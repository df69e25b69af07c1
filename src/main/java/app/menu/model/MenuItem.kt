/*
 * A menu entry: a title and icon, plus an optional fragment and intent that default to null.
 */
package app.menu.model

import android.content.Intent
import android.graphics.drawable.Drawable
import androidx.fragment.app.Fragment

class MenuItem(val title: String, val icon: Drawable, val fragment: Fragment? = null, val intent: Intent? = null)
