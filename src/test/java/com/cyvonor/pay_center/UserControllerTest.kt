/*
 * Tests UserController against PayCenterServer from a plain built Activity. Each test starts a
 * call, then Pay.await runs the main looper until a listener has set a local flag or counter.
 * Signing in goes through Pay.login, and the stored user is checked both in the controller and in
 * UserUtils storage. Other tests swap the server for a raw HTTP server, stop it to cause network
 * failures, or check that the product list is cached. Any test that stops the server starts it
 * again before ending.
 */
package com.cyvonor.pay_center

import android.app.Activity
import com.cyvonor.pay_center.model.FeedbackBody
import com.cyvonor.pay_center.model.LoginSmsBody
import com.cyvonor.pay_center.model.ProductData
import com.cyvonor.pay_center.model.UserInfo
import com.cyvonor.pay_center.utils.UserUtils
import com.sun.net.httpserver.HttpServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import paycenter.PayCenterServer
import java.net.InetSocketAddress

@RunWith(RobolectricTestRunner::class)
class UserControllerTest {
    /**
     * One shared instance: the watcher, the user and the products set by one call are what later
     * calls see.
     */
    private val uc = UserController.INSTANCE
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        Pay.serve()
        // A plain Activity, built and resumed, is the activity that each call takes.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Blocks until the listener delivers the list; a failure answer throws and fails the test.
     */
    private fun products(): ArrayList<ProductData> {
        var list: ArrayList<ProductData>? = null
        uc.getProductList(activity, object : UserController.ProductListListener {
            override fun onChange(productData: ArrayList<ProductData>) { list = productData }
            override fun onFailure(error: String) = throw AssertionError(error)
        })
        Pay.await { list != null }
        return list!!
    }

    @Test
    fun callsReachTheServerSignedAndStoreTheUser() {
        val watched = mutableListOf<UserInfo?>()
        // Records every user the controller reports, null included, so the count of reports can be
        // checked.
        val watcher = UserController.UserWatcher { watched += it }
        uc.setUserWatcher(watcher)
        val user = Pay.login(activity, "13800000001")
        // Equality with a one-item list means the watcher was called exactly once, with the
        // signed-in user.
        Pay.await { watched == listOf(user) }
        assertEquals(user, UserUtils.INSTANCE.getUserData(activity))

        var answers = 0
        // Both calls are in flight together, and answers counts the replies, so the order in which
        // they complete does not matter.
        uc.userInfo(activity, Pay.empty { answers++ })
        uc.userFeedback(activity, FeedbackBody(user.userId, "good"), Pay.empty { answers++ })
        Pay.await { answers == 2 }
        assertEquals(user, uc.userData)
        // The server's data holds three products.
        assertEquals(3, products().size)

        var paid: Boolean? = null
        uc.pay(activity, products()[0], 2, object : UserController.PayResultListener {
            override fun onSuccess() { paid = true }
            override fun onCancel() { paid = false }
        })
        Pay.await { paid != null }
        assertEquals(false, paid) // ordered; WeChat answers nothing here, so unpaid

        uc.userCancel(activity, Pay.empty { answers++ })
        Pay.await { answers == 3 }
        uc.logout(activity, Pay.empty(onFailure = { answers++ })) // the account is gone
        Pay.await { answers == 4 }
    }

    @Test
    fun refusalsAndNetworkErrorsReachTheListener() {
        var error: String? = null
        // A three-digit phone is refused, and the error text the listener receives is compared
        // exactly.
        uc.sendSms(activity, LoginSmsBody("123", ""), Pay.empty(onFailure = { error = it }))
        Pay.await { error != null }
        assertEquals("手机号格式错误", error)

        // With the server stopped, the request fails at the connection, and any non-null message
        // reaching onFailure passes.
        PayCenterServer.stop()
        error = null
        uc.userFeedback(activity, FeedbackBody(null, "x"), Pay.empty(onFailure = { error = it }))
        Pay.await { error != null }
        PayCenterServer.start()
    }

    @Test
    fun aCodeStartingWith800ClearsTheUser() {
        Pay.login(activity, "13800000003")
        var out = false
        uc.logout(activity, Pay.empty { out = true })
        Pay.await { out }
        var error: String? = null
        // The test expects this failing answer to leave no user, either in the controller or in
        // UserUtils storage.
        uc.userInfo(activity, Pay.empty(onFailure = { error = it }))
        Pay.await { error != null }
        assertNull(uc.userData)
        assertNull(UserUtils.INSTANCE.getUserData(activity))
    }

    @Test
    fun anAnswerThatIsNoJsonOrHasNoUserFailsAndKeepsTheUser() {
        val user = Pay.login(activity, "13800000004")
        val crashes = mutableListOf<Throwable>()
        // Exceptions escaping any thread are collected instead of ending the run, so a crash off
        // the test thread shows in crashes; finally restores the saved handler.
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        PayCenterServer.stop()
        var answer = "OK"
        // Takes over the pay-center port and answers every path with 200 and the current text of
        // answer; a length of 0 means the body length is not fixed in advance.
        val server = HttpServer.create(InetSocketAddress(PayCenterServer.PORT), 0)
        server.createContext("/") { it.sendResponseHeaders(200, 0); it.responseBody.use { b -> b.write(answer.toByteArray()) } }
        server.start()
        try {
            var error: String? = null
            uc.userInfo(activity, Pay.empty(onFailure = { error = it }))
            Pay.await { error != null }
            // Valid JSON with no user in it: the login must fail and not sign in.
            answer = "{\"code\":1000,\"msg\":\"\"}"
            error = null
            uc.loginBySms(activity, LoginSmsBody("13800000004", "1234"), object : UserController.LoginBySmsListener {
                override fun onSuccess(userData: UserInfo) = throw AssertionError("signed in")
                override fun onFailure(error2: String) { error = error2 }
            })
            Pay.await { error != null }
            // The user from the earlier login is still held after both bad answers.
            assertEquals(user, uc.userData)
            // A short pause gives any late exception time to reach the handler before crashes is
            // checked.
            Thread.sleep(100)
            assertEquals(listOf<Throwable>(), crashes)
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
            server.stop(0)
            PayCenterServer.start()
        }
    }

    @Test
    fun productsAreFetchedOnceThenServedFromTheCache() {
        val first = products()
        PayCenterServer.stop()
        // With the server down, getting the same instance back proves that the second call never
        // reached the network.
        assertSame(first, products())
        PayCenterServer.start()
    }

    @Test
    fun payingForAProductNotInTheListIsCancelledAtOnce() {
        // Changing discountPrice makes the copy match no listed product, so pay cancels
        // synchronously, which is why no await comes before the assert.
        val product = products()[0].copy(discountPrice = 1)
        var cancelled = false
        uc.pay(activity, product, 1, object : UserController.PayResultListener {
            override fun onSuccess() = throw AssertionError("paid")
            override fun onCancel() { cancelled = true }
        })
        assertEquals(true, cancelled)
    }
}
