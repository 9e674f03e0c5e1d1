/*
 * Chooses one of two home widgets by index, and both share one HomeViewModel.
 */
package main.scene

import androidx.compose.runtime.Composable
import com.normedor.booster.ui.scene.home.VolumeWidget
import com.normedor.booster.ui.scene.home.HomeViewModel
import equalizer.widget.equalizerWidget

/**
 * AnimationSwitchContainer 的内容
 * index 为 0 时显示音量控件，否则显示均衡器控件
 */
@Composable
fun AnimationSwitchContent(
    index: Int,
    viewModel: HomeViewModel,
) {
    // Any index but 0, even a negative one, shows the equalizer.
    if (index == 0) {
        VolumeWidget(viewModel)
    } else {
        equalizerWidget(viewModel)
    }
}
