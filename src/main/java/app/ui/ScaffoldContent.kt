/*
 * Lays out the main screen as a Scaffold with the nav host as body and the ad-capable column as
 * bottom bar.
 */
package app.ui

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import app.ads.AdManager
import kotlin.jvm.internal.Ref

@Composable
fun ScaffoldContent(adHolder: Ref.ObjectRef<AdManager>) {
    val bottomBarContent: @Composable () -> Unit = { NavColumnContent(adHolder) }

    Scaffold(
        bottomBar = bottomBarContent,
        content = MainComposables.navHostLambda
    )
}
