/*
 * Click callback that sets the shared edit-dialog state to true; PresetRowContent attaches it to
 * the edit icon.
 */
package equalizer.widget

import androidx.compose.runtime.MutableState

class ShowEditDialogAction(
    private val visibleState: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        visibleState.value = true
    }
}
