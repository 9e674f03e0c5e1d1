/*
 * Checks that the ad SDK starts only after the agreement is recorded. While
 * AppSettings.isFirstStart is true, TTAdSdk.start reports failure. Once it is false and the
 * application's onCreate runs again, start succeeds.
 */
package com.normedor.booster

import androidx.test.core.app.ApplicationProvider
import appcache.AppSettings
import com.bytedance.sdk.openadsdk.TTAdSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private fun sdkStarts(): Boolean {
        var result: Boolean? = null
        TTAdSdk.start(object : TTAdSdk.Callback {
            override fun success() { result = true }
            override fun fail(code: Int, msg: String?) { result = false }
        })
        // The callbacks arrive as main-looper tasks, so the looper is drained before result is
        // read; the !! fails if neither callback ran.
        ShadowLooper.idleMainLooper()
        return result!!
    }

    @Test
    fun sdksWaitForTheAgreementThenStartOnEveryLaterStart() {
        val app = ApplicationProvider.getApplicationContext<UltraBooster>()
        assertTrue(AppSettings.isFirstStart)
        assertEquals(false, sdkStarts())

        AppSettings.isFirstStart = false
        // onCreate is called by hand to repeat the application start, now with the agreement
        // recorded.
        app.onCreate()
        assertEquals(true, sdkStarts())
    }
}
