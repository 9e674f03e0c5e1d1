/*
 * Turns a banner dislike selection into callback(null), so the banner is withdrawn; cancel and
 * show are ignored.
 */
package app.ads

import android.view.View
import com.bytedance.sdk.openadsdk.TTAdDislike

class DislikeListener(private val callback: (View?) -> Unit) : TTAdDislike.DislikeInteractionCallback {
    override fun onCancel() {
    }

    override fun onShow() {
    }

    override fun onSelected(position: Int, value: String?, enforce: Boolean) {
        callback(null)
    }
}
