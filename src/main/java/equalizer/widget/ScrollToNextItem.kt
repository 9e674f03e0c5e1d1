/*
 * Jumps without animation to the item after the first visible one, but only while the list can
 * still scroll forward.
 */
package equalizer.widget

import androidx.compose.foundation.lazy.LazyListState

class ScrollToNextItem(
    private val listState: LazyListState
) {
    suspend operator fun invoke() {
        if (listState.canScrollForward) {
            val next = listState.firstVisibleItemIndex + 1
            listState.scrollToItem(next)
        }
    }
}
