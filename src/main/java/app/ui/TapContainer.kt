/*
 * Wraps screen content in a full-size box whose tap detector clears keyboard focus.
 */
package app.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager

/** Holds a screen; a tap on its free space clears the focus (and closes the keyboard). */
@Composable
fun tapContainer(content: @Composable () -> Unit) {
    val focusManager = LocalFocusManager.current
    // The Unit key sets the detector up once and keeps it across recompositions; a tap that a
    // child consumes, such as on a button, does not clear focus.
    Box(Modifier.fillMaxSize().pointerInput(Unit) { detectTapGestures { focusManager.clearFocus() } }) {
        content()
    }
}
