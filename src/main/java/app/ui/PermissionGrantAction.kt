/*
 * Callback object that sets the shared Boolean state to true each time it is invoked.
 */
package app.ui

import androidx.compose.runtime.MutableState

class PermissionGrantAction(val state: MutableState<Boolean>) : (() -> Unit) {
    override fun invoke() {
        state.value = true
    }
}
