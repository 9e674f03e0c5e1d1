/*
 * Drives a WeChat payment through SocialGo.doPay three times and checks that each outcome reaches
 * the callbacks registered in payThroughWeChat, in order. With no WeChat package on the device the
 * pay fails at once. Once a package carrying the OpenSDK's own signature and a pay entry in its
 * metadata is installed, the pay starts an activity in that package, and WxActionActivity's onResp
 * turns the response codes into cancel and success. Every call appends to the same answers list,
 * so its order records the order of the outcomes.
 */
package com.syvovan.socialgo.wechat.uikit

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.syvovan.socialgo.core.SocialGo
import com.syvovan.socialgo.core.model.PayInfo
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WxActionActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val answers = mutableListOf<String>()

    private fun payThroughWeChat() = SocialGo.INSTANCE.doPay(app, PayInfo("P1", "sign", "1700000000", "nonce"), 65) {
        it.onSuccess { answers += "paid" }
        it.onCancel { answers += "cancelled" }
        it.onFailure { answers += "failed" }
    }

    @Test
    fun weChatsAnswerReachesThePayment() {
        payThroughWeChat()
        assertEquals(listOf("failed"), answers) // no WeChat on the device

        // WeChat installed, signed as the OpenSDK checks
        val signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
            .getDeclaredField("WX_APP_SIGNATURE").apply { isAccessible = true }.get(null) as String
        // The signature is read by reflection from the OpenSDK's own constant, so the installed
        // package passes the SDK's signature check whatever that value is.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.tencent.mm"
            signatures = arrayOf(Signature(signature))
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.tencent.mm"
                metaData = Bundle().apply { putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "Pay") }
            }
        })
        payThroughWeChat()
        assertEquals("com.tencent.mm", shadowOf(app).nextStartedActivity.component!!.packageName)
        val activity = Robolectric.buildActivity(WxActionActivity::class.java).setup().get()
        // errCode -2 is the OpenSDK's user-cancel code and 0 is success, which is why the list
        // gets "cancelled" and then "paid".
        activity.onResp(PayResp().apply { errCode = -2 })
        // A fresh payment is started so that the success code has a pending payment to answer,
        // because the first one was already answered with cancel. The same activity instance
        // handles both responses.
        payThroughWeChat()
        activity.onResp(PayResp().apply { errCode = 0 })
        assertEquals(listOf("failed", "cancelled", "paid"), answers)
        // The activity finishes itself once it has passed a response on.
        assertTrue(activity.isFinishing)
    }
}
