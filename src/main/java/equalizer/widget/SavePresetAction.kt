/*
 * Handles the save dialog's answer; cancel just hides the dialog. On confirm, a valid unused name
 * replaces the selected preset's config with the current gains. It then updates the bound service,
 * hides the dialog and selects the new name. Every confirm ends in a toast, and a rejected name
 * leaves the dialog open.
 */
package equalizer.widget

import android.widget.Toast
import androidx.compose.runtime.MutableState
import app.ui2.ResourceText
import core.AppContext
import com.kencao.volumebooster.app.R
import com.normedor.booster.engine.service.EqualizerService
import com.normedor.booster.ui.scene.home.HomeViewModel
import appcache.AppSettings

class SavePresetAction(
    private val viewModel: HomeViewModel,
    private val gainsProvider: () -> List<Float>,
    private val visibleState: MutableState<Boolean>
): ((Boolean, String) -> Unit) {
    override fun invoke(ok: Boolean, name: String) {
        if (ok) {
            // Only the exact text "Custom" or a blank name is rejected, so "  " fails but "custom"
            // passes.
            val nameLegal = !"Custom".equals(name) && !name.isBlank()
            val tips: String
            if (nameLegal) {
                if (AppSettings.getEffectConfigs().containsKey(name)) {
                    tips = ResourceText.stringOf(R.string.duplicate_name)
                } else {
                    // The saved preset replaces the currently selected one
                    val previous = viewModel.selectedPresetName.value
                    AppSettings.removeEffectConfig(previous)

                    // Gains are read only here, so the stored values are those at the moment of
                    // confirmation.
                    val gains = gainsProvider()
                    AppSettings.saveEffectConfig(name to gains)
                    if (EqualizerService.LocalBinder.bound) {
                        EqualizerService.LocalBinder.service.equalizer.setCustomPresets(AppSettings.getEffectConfigs())
                    }
                    visibleState.value = false

                    viewModel.selectedPresetName.value = name
                    tips = ResourceText.stringOf(R.string.x_save_success, name)
                }
            } else {
                tips = ResourceText.stringOf(R.string.input_unique_name_please)
            }
            Toast.makeText(AppContext.context, tips, Toast.LENGTH_SHORT).show()
        } else {
            visibleState.value = false
        }
    }
}
