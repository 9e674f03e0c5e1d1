/*
 * Checks what the VIP screen shows for each stored user: nobody, a user with no VIP record, a VIP
 * with a date, and an end time past the permanent threshold. Each case puts a user into
 * UserController and then sets up a fresh VipActivity, so the screen reads that user when it
 * starts.
 */
package com.normedor.booster.ad.vip

import android.view.View
import com.cyvonor.pay_center.Pay
import com.cyvonor.pay_center.UserController
import com.cyvonor.pay_center.model.UserInfo
import com.cyvonor.pay_center.model.VipInfo
import com.cyvonor.pay_center.utils.UserUtils
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.time.LocalDateTime
import java.time.ZoneOffset

/** The stored user as the VIP screen shows it (no server here: its requests fail and change nothing). */
@RunWith(RobolectricTestRunner::class)
class VipStateTest {
    @Before
    fun setUp() = Pay.answerOnMainThread()

    /**
     * A null endTime gives a user with no VipInfo at all. Any other value becomes the VipInfo end
     * time, together with des as its description.
     */
    private fun tom(endTime: Long?, des: String = "") =
        UserInfo(1, "t", "Tom", "c", "", "13800000000", 1, 0, 0, endTime?.let { VipInfo(1, des, 0, it) })

    private fun show(user: UserInfo?): VipActivity {
        UserController.INSTANCE.setUserData(user)
        return Robolectric.buildActivity(VipActivity::class.java).setup().get()
    }

    /**
     * For each field, a hidden vipTimeText shows up as its visibility constant, and a visible one
     * as its text, so a single list covers both cases.
     */
    private fun VipActivity.shown() = listOf(userNameText.text.toString(), logoutText.visibility, vipTagIcon.visibility,
        vipTimeText.visibility.takeIf { it != View.VISIBLE } ?: vipTimeText.text.toString())

    @Test
    fun loggedOutNotVipAndVipUntilADate() {
        assertEquals(listOf("登陆/注册", View.GONE, View.GONE, View.GONE), show(null).shown())
        assertEquals(listOf("Tom", View.VISIBLE, View.GONE, "未开通"), show(tom(null)).shown())
        // The end is 30 days from now, at 86,400,000 ms per day.
        val end = System.currentTimeMillis() + 30 * 86_400_000L
        assertEquals(listOf("Tom", View.VISIBLE, View.VISIBLE, "VIP到期" + UserUtils.INSTANCE.endTimeFormatter(end)),
            show(tom(end)).shown())
    }

    @Test
    fun pastTheStartOf2099ItIsPermanent() {
        // The end of 2099-01-01 00:00 UTC in epoch milliseconds. A value exactly equal to it still
        // shows a date, and one millisecond later counts as permanent.
        val threshold = LocalDateTime.of(2099, 1, 1, 0, 0).toEpochSecond(ZoneOffset.UTC) * 1000
        assertEquals("VIP到期" + UserUtils.INSTANCE.endTimeFormatter(threshold), show(tom(threshold)).vipTimeText.text.toString())
        assertEquals("永久VIP", show(tom(threshold + 1)).vipTimeText.text.toString())
        // When VipInfo has a non-empty description, a permanent VIP shows that description in
        // place of the default permanent text.
        assertEquals("终身会员", show(tom(threshold + 1, "终身会员")).vipTimeText.text.toString())
    }
}
