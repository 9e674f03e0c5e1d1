/*
 * Waits 300 ms, then calls onDismiss; cancelling the wait skips the call.
 */
package app.ui

import kotlinx.coroutines.delay

internal suspend fun DelayedDismiss(onDismiss: () -> Unit) {
    delay(300)
    onDismiss()
}
