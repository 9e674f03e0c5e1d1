/*
 * Callback that passes false and the state's text, read when invoked, to onConfirm.
 */
package app.ui

import androidx.compose.runtime.MutableState

internal class DismissWithFalseCallback(
    private val onConfirm: (Boolean, String) -> Unit,
    private val mutableState: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        onConfirm(false, mutableState.value)
    }
}
