/*
 * Callback that closes whatever the shared Boolean state controls by setting it to false.
 */
package equalizer.widget

import androidx.compose.runtime.MutableState

class SetFalseAction(
    private val visibleState: MutableState<Boolean>
): (() -> Unit) {
    override fun invoke() {
        visibleState.value = false
    }
}
