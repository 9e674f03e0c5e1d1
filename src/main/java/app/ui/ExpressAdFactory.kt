/*
 * Inflates the express ad layout for an AndroidView and asks the held AdManager to fill it with a
 * banner through AdContainerUpdate.
 */
package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.ads.AdManager
import com.kencao.volumebooster.app.R
import com.normedor.booster.ui.MainActivity
import kotlin.jvm.internal.Ref

class ExpressAdFactory(
    private val adHolder: Ref.ObjectRef<AdManager>
) : (Context) -> View {
    override fun invoke(context: Context): View {
        val layout = LayoutInflater.from(context).inflate(R.layout.express_ad, null) as FrameLayout
        // Posted, so loading runs after the layout is returned; with no manager or activity then,
        // it stays empty.
        layout.post {
            MainActivity.currentActivity.get()?.let { adHolder.element?.loadBannerAd(it, AdContainerUpdate(layout)) }
        }
        return layout
    }
}
