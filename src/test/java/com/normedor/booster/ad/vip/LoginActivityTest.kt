/*
 * Exercises LoginActivity against PayCenterServer through its public views and fields. Pay.serve
 * starts the server, and Pay.await runs the main looper until a toast, a finish or a watcher
 * report arrives. lastSendTime carries the SMS countdown from one screen to the next, so setUp
 * clears it. One test presets it to check that a reopened screen resumes the countdown.
 */
package com.normedor.booster.ad.vip

import android.os.Looper
import com.cyvonor.pay_center.Pay
import com.cyvonor.pay_center.UserController
import com.cyvonor.pay_center.model.UserInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import paycenter.PayCenterServer
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @Before
    fun setUp() {
        Pay.serve()
        // lastSendTime belongs to the class, not the screen, so an uncleared value would bring an
        // earlier countdown into this test.
        LoginActivity.lastSendTime = null
    }

    private fun open() = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    @Test
    fun signsInWithTheSmsCodeAndCloses() {
        val watched = mutableListOf<UserInfo?>()
        val watcher = UserController.UserWatcher { watched += it }
        UserController.INSTANCE.setUserWatcher(watcher)
        val a = open()
        a.editPhoneInput.setText("13700000001")
        a.btnGetCode.performClick()
        Pay.await { ShadowToast.getTextOfLatestToast() == "验证码已发送" }
        // After the send, the button shows the countdown's start.
        assertEquals("60s", a.btnGetCode.text.toString())
        // The valid code for this phone is read back from the server.
        a.editCodeInput.setText(PayCenterServer.smsCode("13700000001"))
        a.btnLogin.performClick()
        // With the agreement box unchecked, the first login tap only shows a toast, and ivCheck
        // must be clicked before login goes through.
        assertEquals("请先阅读并同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast())
        a.ivCheck.performClick()
        a.btnLogin.performClick()
        Pay.await { a.isFinishing }
        val user = UserController.INSTANCE.userData!!
        // The user name keeps the first three and the last four digits of the phone and masks the
        // middle four.
        assertEquals("137****0001", user.userName)
        Pay.await { watched == listOf(user) }
    }

    @Test
    fun sideControlsDoWhatTheySay() {
        val a = open()
        a.editPhoneInput.setText("137")
        a.ivClear.performClick()
        assertEquals("", a.editPhoneInput.text.toString())
        a.tvPrivacy.performClick()
        val web = shadowOf(a).nextStartedActivity
        assertEquals("com.normedor.booster.ui.WebActivity", web.component!!.className)
        // The privacy and agreement links open WebActivity, with the page title in EXTRA_TITLE.
        assertEquals("隐私政策", web.getStringExtra("EXTRA_TITLE"))
        a.tvAgreement.performClick()
        assertEquals("用户协议", shadowOf(a).nextStartedActivity.getStringExtra("EXTRA_TITLE"))
        a.tvNotAcceptCode.performClick()
        // The tvNotAcceptCode toast only has to contain 60.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("60"))
    }

    @Test
    fun loginIsActiveOnlyWithElevenPhoneAndFourCodeCharacters() {
        val a = open()
        a.ivCheck.performClick()
        // With ten digits, login stays unselected, and a tap starts no request, so sending stays
        // false.
        a.editPhoneInput.setText("1370000000")
        a.editCodeInput.setText("1234")
        assertFalse(a.btnLogin.isSelected)
        a.btnLogin.performClick()
        assertFalse(a.sending)
        a.editPhoneInput.setText("13700000000")
        a.editCodeInput.setText("123")
        assertFalse(a.btnLogin.isSelected)
        a.editCodeInput.setText("1234")
        // The button is selected once the phone has 11 characters and the code has 4.
        assertTrue(a.btnLogin.isSelected)
    }

    @Test
    fun aReopenedScreenResumesTheCountdownWithoutAnotherSms() {
        // A send 20 seconds ago leaves 40 of the 60 seconds.
        LoginActivity.lastSendTime = System.currentTimeMillis() - 20_000
        val a = open()
        // Real time passes and the looper runs, so the timer has ticked before the text is read.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(a.btnGetCode.text.toString().removeSuffix("s").toInt() in 30..40) // 40 s left, less the time to open
        assertNull(ShadowToast.getLatestToast())
        // Advancing the looper 40 seconds runs the countdown out, so the button returns to its
        // idle text and countDownTimer is cleared to null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertEquals("获取验证码", a.btnGetCode.text.toString())
        assertNull(a.countDownTimer)
    }
}
