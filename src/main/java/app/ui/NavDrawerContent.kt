/*
 * Wraps the scaffold in a modal navigation drawer whose state starts closed, is published to
 * DrawerStateHolder, and reruns DrawerCloseEffect when it changes.
 */
package app.ui

import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import app.ads.AdManager
import app.ui2.DrawerStateHolder
import kotlin.jvm.internal.Ref

@Composable
fun NavDrawerContent(adHolder: Ref.ObjectRef<AdManager>) {
    val drawerState = rememberDrawerState(DrawerValue.Closed)

    // Assigned on every composition, so the holder keeps pointing at the state remembered here.
    DrawerStateHolder.drawerState = drawerState

    // Keyed on currentValue, this restarts on each open and close; the effect ignores the open
    // case.
    LaunchedEffect(drawerState.currentValue) {
        DrawerCloseEffect(drawerState, adHolder).invoke()
    }

    val content: @Composable () -> Unit = { ScaffoldContent(adHolder) }

    ModalNavigationDrawer(
        drawerContent = MainComposables.drawerLambda,
        drawerState = drawerState,
        content = content
    )
}
