package app.ui

import app.context.AppContext
import com.umeng.analytics.MobclickAgent

class StarDialogClose(val onClose: (Boolean) -> Unit) : () -> Unit {
    /**
     * Logs the close before reporting false to the caller.
     */
    override fun invoke() {
        MobclickAgent.onEvent(AppContext.get(), "star_dialog_close")
        onClose(false)
    }
}
