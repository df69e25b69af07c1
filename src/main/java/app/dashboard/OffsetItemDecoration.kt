/*
 * Spaces RecyclerView items evenly, using a pixel size given directly or read from a dimension
 * resource.
 */
package app.dashboard

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

// Applies the same offset on all four sides of every item
class OffsetItemDecoration : RecyclerView.ItemDecoration {

    /**
     * Offset in pixels, applied per side.
     */
    private val spacing : Int
    constructor(spacing: Int) {
        this.spacing = spacing
    }

    constructor (context: Context, @DimenRes spacingId: Int) {
        // Resolves the dimension to whole pixels.
        this.spacing = context.resources.getDimensionPixelSize(spacingId)
    }

    override fun getItemOffsets (outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Replaces whatever super set; neighbouring items end up two spacings apart.
        outRect.set(spacing,spacing,spacing,spacing)
    }
}
