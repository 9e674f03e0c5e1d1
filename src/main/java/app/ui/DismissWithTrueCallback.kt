/*
 * Callback that passes true and the state's text, read when invoked, to onConfirm.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal class DismissWithTrueCallback(
    private val onConfirm: (Boolean, String) -> Unit,
    private val mutableState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        onConfirm(true, mutableState.value)
    }
}
