/*
 * Holds the composable lambdas that build the main screen. The app content wraps the nav drawer in
 * the theme. The nav host lambda creates a navigation controller, attaches the route-reset effect
 * and reruns a refresh effect whenever the drawer's route tick changes.
 */
package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import app.ads.AdManager
import app.theme.AppTheme
import app.ui2.DrawerStateHolder
import app.ui2.Screen
import kotlin.jvm.internal.Ref

object MainComposables {
    /**
     * The AdManager holder is remembered, so the same reference survives recompositions.
     */
    val navDrawerLambda: @Composable () -> Unit = {
        NavDrawerContent(remember { Ref.ObjectRef<AdManager>() })
    }

    val appContentLambda: @Composable () -> Unit = {
        AppTheme(content = navDrawerLambda)
    }

    val drawerLambda: @Composable () -> Unit = {
        DrawerContent()
    }

    /**
     * Changing routeTick cancels and restarts RefreshEffect, and only the bottom padding is
     * applied to the graph.
     */
    val navHostLambda: @Composable (PaddingValues) -> Unit = { padding ->
        val controller = rememberNavController()
        DisposableEffect(controller, NavControllerEffect(controller))
        LaunchedEffect(DrawerStateHolder.routeTick.longValue, RefreshEffect())
        NavHost(
            controller,
            Screen.Start.route,
            Modifier.padding(bottom = padding.calculateBottomPadding()),
            builder = NavGraphSetup
        )
    }
}
