/*
 * Application subclass that stores itself in INSTANCE and AppContext, then configures the pay
 * center from string resources. It pre-initialises analytics on every launch, but runs the full
 * analytics, crash-reporting and ad SDK setup only when AppSettings.isFirstStart is false. It then
 * registers itself for activity lifecycle events, only to keep a soft reference to the most
 * recently created activity, which is cleared when that activity is destroyed.
 */
package com.normedor.booster

import android.app.Activity
import android.app.Application
import android.os.Bundle
import appcache.AppSettings
import com.cyvonor.pay_center.UserController
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.kencao.volumebooster.app.R
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import core.AppContext
import java.lang.ref.SoftReference

class UltraBooster:Application(), Application.ActivityLifecycleCallbacks {
    companion object {
        /**
         * Holds the most recently created activity, not the one in the foreground; the
         * SoftReference can be cleared under memory pressure, so get() may return null even while
         * the activity is alive.
         */
        var currentActivity:SoftReference<Activity>? = null
        /**
         * Assigned at the very start of onCreate; reading it before Application.onCreate has run
         * throws UninitializedPropertyAccessException.
         */
        lateinit var INSTANCE: UltraBooster
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
        AppContext.application = this
        // pay center (UserController): server, app info and WeChat keys from the settings in the resources
        val info = packageManager.getPackageInfo(packageName, 0)
        UserController.INSTANCE.setUrl(getString(R.string.pay_server_url))
        UserController.INSTANCE.setBaseAppInfo(getString(R.string.pay_app_id), getString(R.string.pay_channel), packageName, info.versionName ?: "", info.versionCode.toString())
        UserController.INSTANCE.init(this, getString(R.string.wx_app_id), getString(R.string.wx_secret), getString(R.string.wx_api_key), getString(R.string.wx_partner_id))
        //友盟初始化准备
        UMConfigure.preInit(this, resources.getString(R.string.um_id), "yingyongbao")
        // On a first start this whole block is skipped, so this method only runs preInit, and
        // analytics, crash reporting and ads stay uninitialised for that process.
        if (!AppSettings.isFirstStart){
            //友盟初始化
            UMConfigure.init(this, resources.getString(R.string.um_id), "yingyongbao", UMConfigure.DEVICE_TYPE_PHONE, null);
            //选择统计页面收集模式
           MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)

            // Crash reporting and analytics both get the same channel string.
            CrashReport.initCrashReport(getApplicationContext(), resources.getString(R.string.bugly_id), true);
            CrashReport.setAppChannel(this, "yingyongbao");

            val config =TTAdConfig.Builder().appId(resources.getString(R.string.csj_app_id)).appName(resources.getString(R.string.app_name))
                .titleBarTheme(1).allowShowNotify(true)
                .debug(false).supportMultiProcess(false).build()

            TTAdSdk.init(this,config)

        }
        // Registered after SDK setup; activities are created only after Application.onCreate
        // returns, so none are missed.
        this.registerActivityLifecycleCallbacks(this)

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = SoftReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Clears the field only when the destroyed activity is the one held; if a newer activity
        // was created later, the reference keeps pointing at the newer one.
        if (currentActivity?.get()==activity){
            currentActivity = null
        }

    }
}
