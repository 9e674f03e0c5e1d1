/*
 * Shows the splash content while starting and binding EqualizerService, and on boots after the
 * first warns the user if the service came up without an equalizer. The start and bind calls each
 * swallow any Throwable. In onDestroy the ad listener and express ad held by adManager are
 * released and the binding is undone.
 */
package com.normedor.booster.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.lifecycleScope
import app.ads.AdManager
import app.ui.EqualizerConnection
import app.ui.SplashContent
import app.ui2.ResourceText
import appcache.AppSettings
import com.kencao.volumebooster.app.R
import com.normedor.booster.engine.service.EqualizerService
import com.normedor.booster.engine.service.EqualizerService.LocalBinder
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("CustomSplashScreen")
class SplashActivity : ComponentActivity() {

    lateinit var adManager: AdManager
    lateinit var container: FrameLayout
    private val connection = EqualizerConnection()

    companion object {
        const val INITIAL_STATE = 0x00

        // Finishing the splash removes it from the back stack, so Back from the main screen does
        // not return here.
        fun navigateToMain(activity: SplashActivity) {
            val intent = Intent(activity, MainActivity::class.java)
            activity.startActivity(intent)
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once: it decides whether the consent tips show and whether the service check below runs.
        val firstBoot: Boolean = AppSettings.isFirstStart
        setContent {
            SplashContent(showTips = firstBoot, activity = this)
        }

        adManager = AdManager()
        if (!firstBoot) {
            // The wait loop below has no limit; it ends when bound becomes true or when
            // lifecycleScope is cancelled as the activity is destroyed.
            lifecycleScope.launch {
                delay(2000) // delay at least 2 seconds
                // 等待服务绑定完成
                while( !LocalBinder.bound ) delay(50)
                // Checked only after binding, since LocalBinder.service is not usable before that.
                if ( ! LocalBinder.service.hasEqualizer ) {
                    Toast.makeText(this@SplashActivity,
                        ResourceText.stringOf(R.string.init_error_toast), Toast.LENGTH_LONG
                    ).show()
                }
            }
        }

        try {
            val serviceIntent = Intent(this, EqualizerService::class.java)
            // Start and bind are wrapped separately, so a failed start does not prevent the bind
            // attempt.
            startService(serviceIntent)
        } catch ( _: Throwable ) { }
        try {
            bindService(
                Intent(this, EqualizerService::class.java),
                connection,
                BIND_AUTO_CREATE // 0x1
            )
        } catch ( _: Throwable ) { }
    }

    override fun onDestroy() {
        if (adManager.listener != null) {
            adManager.listener = null
        }
        adManager.expressAd?.also {
            it.destroy()
            adManager.expressAd = null
        }
        // The service was also started, so it keeps running for the main screen.
        runCatching { unbindService(connection) }
        super.onDestroy()
    }
}
