/*
 * Click callback that opens the delete confirmation by setting the row's dialog state to true.
 */
package equalizer.widget

import androidx.compose.runtime.MutableState

class ShowDeleteDialogAction(
    private val visibleState: MutableState<Boolean>
): (() -> Unit) {
    override fun invoke() {
        visibleState.value = true
    }
}
