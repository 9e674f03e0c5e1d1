/*
 * No-argument action that writes a fixed value into an integer state.
 */
package app.ui

import androidx.compose.runtime.MutableState

class SetIntState(
    val state: MutableState<Int>,
    val value: Int
) : () -> Unit {
    override fun invoke() {
        state.value = value
    }
}
