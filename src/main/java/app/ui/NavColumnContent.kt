/*
 * Builds the bottom column: the bottomBar content on top, then, when the config enables express
 * ads, a full-width AndroidView whose factory inflates the layout and loads the banner.
 */
package app.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import app.ads.AdManager
import app.ads.ConfigHolder
import kotlin.jvm.internal.Ref

@Composable
fun NavColumnContent(adHolder: Ref.ObjectRef<AdManager>) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top
    ) {
        bottomBar()

        if (ConfigHolder.config.showExpressAd) {
            val modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .align(Alignment.CenterHorizontally)

            // AndroidView runs the factory only when it first creates the view, not on each
            // recomposition, so the banner loads once per view instance.
            AndroidView(factory = ExpressAdFactory(adHolder), modifier = modifier)
        }
    }
}
