/*
 * Builds the rate dialog's result callback, which always hides the dialog and adds one to
 * openCount, and on yes opens this package's store page.
 */
package main.scene

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.MutableState
import core.AppContext
import appcache.AppSettings

/**
 * 评分回调
 * 参数: isRate = 是否去评分
 */
fun rateAppHandler(showRateDialog: MutableState<Boolean>): (Boolean) -> Unit = { isRate: Boolean ->
    showRateDialog.value = false
    AppSettings.openCount = AppSettings.openCount + 1
    if (isRate) {
        // runCatching swallows any exception from startActivity, such as no app handling market
        // links, so the callback never throws.
        runCatching {
            val context = AppContext.context
            context.startActivity(Intent().apply {
                action = Intent.ACTION_VIEW
                data = Uri.parse("market://details?id=${AppContext.context.packageName}")
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            })
        }
    }
}
