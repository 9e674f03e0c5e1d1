/*
 * Hosts the main Compose screen once the equalizer service is bound, and otherwise hands off to
 * SplashActivity. onCreate counts opens, sets the content, optionally starts the audio meter,
 * pushes saved effect presets into the equalizer and asks once for notification permission. The
 * meter is stopped in onPause and started again in onResume, each time only when the spectrum
 * setting is on, RECORD_AUDIO is granted and the binder is still bound. onResume and onRestart
 * also start the keep-alive service.
 */
package com.normedor.booster.ui

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.content.ContextCompat
import app.ui.MainComposables
import appcache.AppSettings
import com.normedor.booster.engine.service.EqualizerService.LocalBinder
import com.normedor.booster.engine.service.MediaControllerService
import java.lang.ref.WeakReference

/**
 * 主界面Activity
 * 具体的逻辑实现代码在app.ui中，此处仅作为实例化入口
 * **/
class MainActivity : ComponentActivity() {

    /**
     * Held weakly so the activity can still be collected after it is destroyed; get() then returns
     * null.
     */
    companion object {
        // 当前Activity的弱引用
        public var currentActivity: WeakReference<MainActivity> = WeakReference(null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        currentActivity = WeakReference(this)

        // 如果进程被杀，可能从SplashActivity重新启动
        if(!LocalBinder.bound) {
            // 服务尚未绑定时，先进入SplashActivity的启动流程
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            // Returning here keeps the rest of onCreate from touching LocalBinder.service before
            // the service is bound.
            return
        }

        // 记录打开次数
        // The incremented count is written back under the same key; apply() saves it
        // asynchronously.
        AppSettings.openCount = AppSettings.openCount + 1

        setContent(content = MainComposables.appContentLambda)

        // 如果活跃则打开监听
        if (AppSettings.musicSpectrumEnable) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO).also {
                if (PackageManager.PERMISSION_GRANTED == it) {
                    LocalBinder.service.startMeterSound()
                }
            }
        }

        // The stored effect configs are loaded into the equalizer every time this screen is
        // created, not only on first launch.
        LocalBinder.service.equalizer.setCustomPresets(AppSettings.getEffectConfigs())

        // 首次启动时请求通知权限
        if (!AppSettings.hasCheckNotificationPermission) {
            // The flag is set before the check, so the request is made at most once whether or not
            // the user answers it.
            AppSettings.hasCheckNotificationPermission = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                val mgr = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (!mgr.areNotificationsEnabled()) {
                    requestPermissions(
                        arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                        1012
                    )
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // 暂停时关闭音频监听
        if (LocalBinder.bound) LocalBinder.service.stopMeterSound()
    }

    override fun onResume() {
        super.onResume()
        // 尝试启动保活前台服务
        MediaControllerService.startKeepAliveService(this)

        if (AppSettings.musicSpectrumEnable) {
            ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO).also {
                if (PackageManager.PERMISSION_GRANTED == it) {
                    if (LocalBinder.bound) LocalBinder.service.startMeterSound()
                }
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
        MediaControllerService.startKeepAliveService(this)
    }
}
