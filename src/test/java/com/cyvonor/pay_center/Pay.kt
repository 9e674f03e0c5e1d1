/*
 * UserController sends requests to PayCenterServer, and the answers arrive as main-looper tasks.
 * Every wait in the pay tests therefore goes through await, which runs those tasks and then
 * re-checks a flag set by the listener. serve must run before the first request, and login chains
 * the two calls the login screen makes.
 */
package com.cyvonor.pay_center

import android.app.Activity
import android.os.Looper
import com.cyvonor.pay_center.model.LoginSmsBody
import com.cyvonor.pay_center.model.UserInfo
import org.robolectric.Shadows.shadowOf
import paycenter.PayCenterServer

/** Test helpers: the pay-center server stand-in, and waiting for its answers on the main thread. */
object Pay {
    /** Retrofit answers on the main thread only on a Dalvik VM, so the JVM is named one before the first
     *  request (OkHttp already chose its platform when the app started). */
    fun answerOnMainThread() {
        System.setProperty("java.vm.name", "Dalvik")
    }

    fun serve() {
        answerOnMainThread()
        PayCenterServer.start()
    }

    fun await(done: () -> Boolean) {
        // Up to 500 rounds with a 10 ms sleep each, so about five seconds of sleeping before the
        // AssertionError.
        repeat(500) {
            // Queued main-thread work runs first, so an answer delivered there can set the flag
            // that done reads.
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
        throw AssertionError("no answer")
    }

    /**
     * Both lambdas default to doing nothing, so a caller gives only the one it checks; a trailing
     * lambda fills onSuccess.
     */
    fun empty(onFailure: (String) -> Unit = {}, onSuccess: () -> Unit = {}) = object : UserController.ResponseEmptyListener {
        override fun onSuccess() = onSuccess()
        override fun onFailure(error: String) = onFailure(error)
    }

    /** Signs in through the server as the login screen does: SMS code, then login. */
    fun login(activity: Activity, phone: String): UserInfo {
        var sent = false
        UserController.INSTANCE.sendSms(activity, LoginSmsBody(phone, ""), empty { sent = true })
        await { sent }
        var user: UserInfo? = null
        // The valid code is read back from the server for the same phone.
        UserController.INSTANCE.loginBySms(activity, LoginSmsBody(phone, PayCenterServer.smsCode(phone)),
            object : UserController.LoginBySmsListener {
                override fun onSuccess(userData: UserInfo) { user = userData }
                // A refused login fails the test at once instead of leaving await to time out.
                override fun onFailure(error: String) = throw AssertionError(error)
            })
        await { user != null }
        return user!!
    }
}
