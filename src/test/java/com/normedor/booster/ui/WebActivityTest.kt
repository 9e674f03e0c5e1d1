/*
 * Checks WebActivity as it is built from its three extras: the title in the top bar, the URL that
 * is loaded (percent-decoded on request), the JavaScript and user-agent settings, the progress bar
 * driven by the WebView clients, destroying the WebView with the screen, and the top bar's back
 * button finishing with RESULT_OK.
 */
package com.normedor.booster.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.normedor.booster.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class WebActivityTest {
    /**
     * Every test opens the screen with the same title and chooses the URL and the decode flag.
     */
    private fun open(url: String, decode: Boolean = false) = Robolectric.buildActivity(
        WebActivity::class.java,
        Intent(ApplicationProvider.getApplicationContext(), WebActivity::class.java)
            .putExtra("EXTRA_URL", url).putExtra("EXTRA_TITLE", "Privacy").putExtra("EXTRA_NEED_DECODE", decode)
    ).setup()

    @Test
    fun showsTitleLoadsUrlMovesProgressAndReleasesTheWebView() {
        val controller = open("https://example.com/privacy")
        val activity = controller.get()
        val webView = activity.webView
        val shadow = shadowOf(webView)
        // Without the decode flag, the URL is loaded exactly as given.
        assertEquals("https://example.com/privacy", shadow.lastLoadedUrl)
        assertEquals("Privacy", activity.topBarLayout.titleView!!.text.toString())
        assertTrue(webView.settings.javaScriptEnabled)
        // The user agent keeps the default string and appends a " QMUIDemo/" token.
        assertTrue(webView.settings.userAgentString.contains(" QMUIDemo/"))

        // The progress callback updates the bar only after the main looper runs, hence the idle
        // that follows.
        shadow.webChromeClient.onProgressChanged(webView, 40)
        ShadowLooper.idleMainLooper()
        assertEquals(40, activity.progressBar.progress)
        assertEquals(View.VISIBLE, activity.progressBar.visibility)
        // Finishing the page hides the bar.
        shadow.webViewClient.onPageFinished(webView, shadow.lastLoadedUrl)
        ShadowLooper.idleMainLooper()
        assertEquals(View.GONE, activity.progressBar.visibility)

        controller.destroy()
        // Destroying the activity also destroys its WebView.
        assertTrue(shadow.wasDestroyCalled())
    }

    @Test
    fun encodedUrlIsDecodedWhenAsked() {
        val activity = open("https%3A%2F%2Fexample.com%2Fterms%3Fa%3D1", decode = true).get()
        // Standard percent-decoding turns %3A, %2F, %3F and %3D back into ":", "/", "?" and "=".
        assertEquals("https://example.com/terms?a=1", shadowOf(activity.webView).lastLoadedUrl)
    }

    @Test
    fun topBarBackClosesWithResultOk() {
        val activity = open("https://example.com/").get()
        activity.findViewById<View>(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back)!!.performClick()
        // Back from the top bar finishes the screen and reports RESULT_OK rather than leaving the
        // result cancelled.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }
}
