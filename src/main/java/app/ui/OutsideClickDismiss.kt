/*
 * When dismissOnClickOutside is set in the dialog properties, passes the visibility state and
 * onDismiss to the lifecycle owner's animDismiss; otherwise does nothing.
 */
package app.ui

import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.LifecycleOwner

internal class OutsideClickDismiss(
    private val dialogProperties: DialogProperties,
    private val lifecycleOwner: LifecycleOwner,
    private val visibleState: androidx.compose.runtime.MutableState<Boolean>,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        if (dialogProperties.dismissOnClickOutside) {
            lifecycleOwner.animDismiss(visibleState, onDismiss)
        }
    }
}
