/*
 * Handles the answer from the delete-confirmation dialog. Either answer hides the dialog. On
 * confirm it removes the row's preset from AppSettings and switches the selection to "Custom".
 * When the service is bound, it also sends the remaining configs to the equalizer.
 */
package equalizer.widget

import androidx.compose.runtime.MutableState
import com.normedor.booster.engine.service.EqualizerService
import com.normedor.booster.ui.scene.home.HomeViewModel
import appcache.AppSettings

class DeletePresetAction(
    private val visibleState: MutableState<Boolean>,
    private val entry: Map.Entry<String, List<Int?>>,
    private val viewModel: HomeViewModel,
    private val menuExpandedState: MutableState<Boolean>
) : ((Boolean) -> Unit) {
    override fun invoke(ok: Boolean) {
        // This runs before the answer is checked, so both confirm and cancel close the dialog.
        visibleState.value = false
        if (ok) {
            val name = entry.key
            AppSettings.removeEffectConfig(name)
            viewModel.selectedPresetName.value = "Custom"
            if (EqualizerService.LocalBinder.bound) {
                EqualizerService.LocalBinder.service.equalizer.setCustomPresets(AppSettings.getEffectConfigs())
            }
            // PresetRowContent passes its menuExpandedState here, so that state is cleared after
            // a confirmed delete.
            menuExpandedState.value = false
        }
    }
}
