/*
 * Copies each play-info value from the media service's state flow into one Compose MutableState,
 * through three chained pieces: an effect that launches, a body that collects, and a collector
 * that writes.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.media.PlayInfo
import com.normedor.booster.engine.service.MediaControllerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/** Starts collecting the service's play info into [state] on the IO dispatcher of [scope]. */
class BottomBarPlayInfoEffect(
    val scope: CoroutineScope,
    val state: MutableState<PlayInfo>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(effectScope: CoroutineScope) {
        // This launches in the stored scope rather than effectScope, so invoke returns at once and
        // the collection lasts as long as that scope does.
        scope.launch(Dispatchers.IO, block = PlayInfoCollection(state))
    }
}

class PlayInfoCollection(
    val state: MutableState<PlayInfo>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MediaControllerService.stateFlow.collect(BottomBarStateCollector(state))
    }
}

class BottomBarStateCollector(
    val state: MutableState<PlayInfo>
) : FlowCollector<PlayInfo> {
    override suspend fun emit(value: PlayInfo) {
        // Each emission overwrites the state, so it holds only the latest value.
        state.value = value
    }
}
