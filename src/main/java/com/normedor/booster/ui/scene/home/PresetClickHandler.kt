/*
 * Binds a fixed preset index to a no-argument click callback that dispatches PresetSelected to the
 * view model.
 */
package com.normedor.booster.ui.scene.home

// 模式切换处理器
class PresetClickHandler(
    private val viewModel: HomeViewModel,
    private val presetIndex: Int
) : () -> Unit {
    override fun invoke() {
        viewModel.dispatch(HomeViewModel.Action.PresetSelected(presetIndex))
    }
}
