package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import app.ads.AdManager
import kotlin.jvm.internal.Ref

@Composable
fun ScaffoldContent(adHolder: Ref.ObjectRef<AdManager>) {
    // The bottom bar and the drawer-close effect share one adHolder, so they use the same
    // AdManager.
    val bottomBarContent: @Composable () -> Unit = { NavColumnContent(adHolder) }
    val contentLambda: @Composable (PaddingValues) -> Unit = MainComposables.navHostLambda
    val scaffoldLambda: @Composable (PaddingValues) -> Unit = contentLambda

    Scaffold(
        bottomBar = bottomBarContent,
        content = scaffoldLambda
    )
}
