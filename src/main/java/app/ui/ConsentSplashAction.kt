/*
 * Called with the user's answer to the consent prompt. On agreement, every SDK call runs in order
 * before the config fetch starts. Refusal ends the app.
 */
package app.ui

import android.os.Process
import androidx.compose.runtime.MutableState
import app.ads.ConfigFetcher
import app.ads.ConfigHolder
import appcache.AppSettings
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kencao.volumebooster.app.R
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.normedor.booster.ui.SplashActivity

/**
 * Handles the answer to the consent dialog: on agreement the SDKs are initialised and the
 * config fetch is started, otherwise the process is killed.
 */
class ConsentSplashAction(
    val state: MutableState<Boolean>,
    val activity: SplashActivity
) : (Boolean) -> Unit {
    override fun invoke(agreed: Boolean) {
        if (agreed) {
            // The flag is written before any SDK call, so it stays cleared even if a later
            // initialisation throws.
            AppSettings.isFirstStart = false
            state.value = false
            // preInit runs before init with the same resource key and channel string.
            UMConfigure.preInit(activity, activity.resources.getString(R.string.um_id), "yingyongbao")
            UMConfigure.init(activity, activity.resources.getString(R.string.um_id), "yingyongbao", 1, null)
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            CrashReport.initCrashReport(
                activity.applicationContext,
                activity.resources.getString(R.string.bugly_id),
                true
            )
            CrashReport.setAppChannel(activity, "yingyongbao")
            // The ad SDK is set up for a single process with debug off.
            TTAdSdk.init(
                activity,
                TTAdConfig.Builder()
                    .appId(activity.resources.getString(R.string.csj_app_id))
                    .appName(activity.resources.getString(com.umeng.umzid.R.string.app_name))
                    .titleBarTheme(1)
                    .allowShowNotify(true)
                    .debug(false)
                    .supportMultiProcess(false)
                    .build()
            )
            // This passes false for showTips, while SplashLayoutFactory forwards its own flag.
            val onConfigLoaded = SplashAdStarter(activity, false)
            // Locking on ConfigHolder makes starting this fetch exclusive with the start in
            // SplashLayoutFactory.
            synchronized(ConfigHolder) {
                ConfigFetcher(activity, onConfigLoaded).start()
            }
        } else {
            // Refusal kills the current process outright, with no activity finish step.
            Process.killProcess(Process.myPid())
        }
    }
}
