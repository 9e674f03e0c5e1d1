/*
 * Checks three pay-center helpers from a Robolectric activity: an AES round trip on text with
 * multibyte characters, UserUtils storing a user and deriving the VIP end time from it, and the
 * loading dialog that DialogUtils shows and hides.
 */
package com.cyvonor.pay_center.utils

import android.app.Activity
import com.cyvonor.common_view_kit.DialogUtils
import com.cyvonor.pay_center.model.UserInfo
import com.cyvonor.pay_center.model.VipInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PayUtilsTest {
    @Test
    fun aesDecryptsWhatItEncrypts() {
        val secret = AesUtils.INSTANCE.encrypt("手机 13800000000")
        // The ciphertext must differ from the input, and decrypting it must give back the exact
        // text.
        assertNotEquals("手机 13800000000", secret)
        assertEquals("手机 13800000000", AesUtils.INSTANCE.decrypt(secret))
    }

    @Test
    fun userUtilsKeepTheUserAndFormatItsEndTime() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Calendar months count from 0, so the 4 passed here is printed by endTimeFormatter as 05.
        val end = Calendar.getInstance().apply { set(2030, 4, 17, 12, 0) }.timeInMillis
        // end appears only inside VipInfo, so getEndTime has to read it from the stored user's VIP
        // data.
        val user = UserInfo(7, "t", "n", "c", "", "13800000000", 1, 0, 0, VipInfo(1, "", 0, end))
        UserUtils.INSTANCE.setUserData(activity, user)
        assertEquals(user, UserUtils.INSTANCE.getUserData(activity))
        assertEquals(end, UserUtils.INSTANCE.getEndTime(activity))
        assertEquals("2030-05-17", UserUtils.INSTANCE.endTimeFormatter(end))
        UserUtils.INSTANCE.setUserData(activity, null)
        // With no user stored, the end time falls back to 0.
        assertEquals(0L, UserUtils.INSTANCE.getEndTime(activity))
    }

    @Test
    fun loadingDialogShowsAndHides() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        DialogUtils.INSTANCE.showLoading(activity)
        // The latest dialog is the loading dialog just opened; hideLoading takes no activity, so
        // DialogUtils has to hold the dialog it showed.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        DialogUtils.INSTANCE.hideLoading()
        assertFalse(dialog.isShowing)
    }
}
