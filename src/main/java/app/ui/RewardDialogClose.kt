/*
 * Closes the reward dialog: logs a close event, then reports false to the caller.
 */
package app.ui

import core.AppContext
import com.umeng.analytics.MobclickAgent

class RewardDialogClose(
    private val onClose: (Boolean) -> Unit
) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(AppContext.context, "reward_dialog_close")
        onClose(false)
    }
}
