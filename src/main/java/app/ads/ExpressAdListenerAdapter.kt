/*
 * Turns the results of rendering an express banner into the banner callback: the rendered view on
 * success, null on render failure. Clicks and impressions are ignored.
 */
package app.ads

import android.view.View
import com.bytedance.sdk.openadsdk.TTNativeExpressAd

class ExpressAdListenerAdapter(private val callback: (View?) -> Unit) : TTNativeExpressAd.ExpressAdInteractionListener {
    override fun onAdClicked(view: View?, type: Int) {
    }

    override fun onAdShow(view: View?, type: Int) {
    }

    override fun onRenderFail(view: View?, msg: String?, code: Int) {
        callback(null)
    }

    override fun onRenderSuccess(bannerView: View?, width: Float, height: Float) {
        callback(bannerView)
    }
}
