/*
 * Shows and then hides a view: after 100 ms the state becomes true, and 500 ms later it goes back
 * to false, about 600 ms in all.
 */
package equalizer.widget

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class PopViewShowSequence(
    private val visibleState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        delay(100)
        visibleState.value = true
        delay(500)
        visibleState.value = false
    }
}
