package app.ui

import app.context.AppContext
import com.umeng.analytics.MobclickAgent

class RewardDialogClose(
    private val onClose: (Boolean) -> Unit
) : () -> Unit {
    /**
     * Logs the close, then reports false to the caller.
     */
    override fun invoke() {
        MobclickAgent.onEvent(AppContext.get(), "reward_dialog_close")
        onClose(false)
    }
}
