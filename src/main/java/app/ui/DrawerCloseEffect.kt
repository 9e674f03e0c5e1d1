/*
 * Runs when the drawer settles. If it is closed and an AdManager is held, it logs a drawer event
 * and shows an interaction ad on the current activity. It then makes sure the holder has a
 * manager.
 */
package app.ui

import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import app.ads.AdManager
import app.ads.DismissCallback
import core.AppContext
import com.umeng.analytics.MobclickAgent
import com.normedor.booster.ui.MainActivity
import kotlin.jvm.internal.Ref

class DrawerCloseEffect(
    val drawerState: DrawerState,
    val adRef: Ref.ObjectRef<AdManager>
) : () -> Unit {

    override fun invoke() {
        if (drawerState.currentValue == DrawerValue.Closed) {
            val ad = adRef.element
            if (ad != null) {
                MobclickAgent.onEvent(AppContext.context, "drawer_close")

                MainActivity.currentActivity.get()?.let {
                    ad.showInteractionAd(it, AdDismissListener())
                }
            }

            // When the holder starts empty, the first close only creates the manager; later closes
            // find it and show an ad.
            if (adRef.element == null) {
                adRef.element = AdManager()
            }
        }
    }

    class AdDismissListener : DismissCallback {
        override fun onAdDismiss() {
            // Do nothing
        }
    }
}
