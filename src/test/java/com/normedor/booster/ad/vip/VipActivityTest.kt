/*
 * Drives the VIP screen through a whole session, from an order that is not paid through to logging
 * out, and checks that the open button's pulse animation is restored on resume. Each test starts
 * from a cleared stored user. The first test needs a login that is done before the screen is
 * built, so the screen opens showing that user.
 */
package com.normedor.booster.ad.vip

import android.view.View
import com.cyvonor.pay_center.Pay
import com.cyvonor.pay_center.UserController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class VipActivityTest {
    @Before
    fun setUp() {
        Pay.serve()
        // Clearing the stored user means a test that does not log in sees the logged-out screen.
        UserController.INSTANCE.setUserData(null)
    }

    @Test
    fun ordersTheChosenProductUnpaidThenLogsOut() {
        // The login comes before buildActivity, so the screen reads this user when it is set up.
        val user = Pay.login(Robolectric.buildActivity(LoginActivity::class.java).get(), "13900000001")
        val a = Robolectric.buildActivity(VipActivity::class.java).setup().get()
        assertEquals(listOf(user.userName, View.VISIBLE, "未开通"),
            listOf(a.userNameText.text.toString(), a.logoutText.visibility, a.vipTimeText.text.toString()))
        Pay.await { a.productAdapter.itemCount == 3 }
        // RecyclerView only creates its rows after a measure and layout pass, so without these two
        // calls getChildAt(1) has nothing to return.
        a.productList.measure(0, 0)
        a.productList.layout(0, 0, 480, 2000)
        a.productList.getChildAt(1).performClick()
        assertEquals(1, a.pendingIndex)
        // The two payment types act as a pair: selecting type2 must clear type1.
        a.type2Layout.performClick()
        assertTrue(a.type2Layout.isSelected && !a.type1Layout.isSelected)
        a.openButton.performClick()
        Pay.await { ShadowToast.getTextOfLatestToast() == "支付未完成" }
        a.vipAgreementText.performClick()
        assertEquals("会员协议", shadowOf(a).nextStartedActivity.getStringExtra("EXTRA_TITLE"))

        a.logoutText.performClick()
        // The name text must not be checked until userInfo has gone to null.
        Pay.await { a.userInfo == null }
        assertEquals("登陆/注册", a.userNameText.text.toString())
        a.userInfoLayout.performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun theOpenButtonPulsesAgainOnEachResume() {
        val controller = Robolectric.buildActivity(VipActivity::class.java).setup()
        val a = controller.get()
        // Clearing the animation first means only pause then resume can reattach it, and
        // assertSame requires the very buttonAnimation instance, not a new one.
        a.openButton.clearAnimation()
        controller.pause().resume()
        assertSame(a.buttonAnimation, a.openButton.animation)
    }
}
