/*
 * Click handler for a preset entry. Picking a different preset updates the view model's selection
 * and applies the preset on the service's equalizer. It then launches a coroutine that hides the
 * pop view 375 ms later; clicking the already selected preset does nothing.
 */
package equalizer.widget

import androidx.compose.runtime.MutableState
import com.normedor.booster.engine.service.EqualizerService
import com.normedor.booster.ui.scene.home.HomeViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class SelectPresetAction(
    private val viewModel: HomeViewModel,
    private val presetName: String,
    private val scope: CoroutineScope,
    private val visibleState: MutableState<Boolean>
): () -> Unit {
    override fun invoke() {
        val current = viewModel.selectedPresetName.value
        if (current != presetName) {
            viewModel.selectedPresetName.value = presetName
            EqualizerService.LocalBinder.service.equalizer.applyPreset(presetName)
            scope.launch {
                HidePopAfterDelay(visibleState).invoke()
            }
        }
    }
}
