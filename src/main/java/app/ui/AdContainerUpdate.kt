/*
 * Swaps a FrameLayout's children for a delivered view, or just empties it on null.
 */
package app.ui

import android.view.View
import android.widget.FrameLayout

class AdContainerUpdate(
    val container: FrameLayout
) : (View?) -> Unit {
    override fun invoke(view: View?) {
        container.removeAllViews()
        if (view != null) {
            container.addView(view)
        }
    }
}
