/*
 * Suspending call that clears the shared visibility state when its pause ends; if the coroutine is
 * cancelled during the delay, the state is left untouched.
 */
package equalizer.widget

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

/** 倒计时隐藏, 0.5s */
class PopViewHideDelay(
    private val visibleState: MutableState<Boolean>
) {
    suspend operator fun invoke() {
        delay(500)
        visibleState.value = false
    }
}
