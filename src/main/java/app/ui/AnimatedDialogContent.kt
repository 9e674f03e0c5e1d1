/*
 * Runs a dialog body, passing it a callback that, when called, sends the visibility state and
 * onDismiss to the lifecycle owner's animDismiss.
 */
package app.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.LifecycleOwner

@Composable
internal fun AnimatedVisibilityScope.AnimatedDialogContent(
    content: @Composable (() -> Unit) -> Unit,
    lifecycleOwner: LifecycleOwner,
    visibleState: androidx.compose.runtime.MutableState<Boolean>,
    onDismiss: () -> Unit,
) {
    content {
        lifecycleOwner.animDismiss(visibleState, onDismiss)
    }
}
