/*
 * Closes the star rating dialog: logs a close event, then reports false.
 */
package app.ui

import core.AppContext
import com.umeng.analytics.MobclickAgent

class StarDialogClose(val onClose: (Boolean) -> Unit) : () -> Unit {
    override fun invoke() {
        MobclickAgent.onEvent(AppContext.context, "star_dialog_close")
        onClose(false)
    }
}
