/*
 * Waits 375 ms, then sets the shared visibility state to false; it must be called from a
 * coroutine.
 */
package equalizer.widget

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class HidePopAfterDelay(
    private val visibleState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        delay(375)
        visibleState.value = false
    }
}
