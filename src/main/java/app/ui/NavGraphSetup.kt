/*
 * Adds the app's start destination to a navigation graph, as a function object that can be passed
 * wherever a NavGraphBuilder lambda is expected.
 */
package app.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable

import app.ui2.RouterComposables
import app.ui2.Screen

object NavGraphSetup : Function1<NavGraphBuilder, Unit>{
    override fun invoke(builder: NavGraphBuilder) {
        // Registers only Screen.Start.route, with no arguments and no deep links.
        builder.composable(
            route = Screen.Start.route,
            arguments = emptyList(),
            deepLinks = emptyList(),
            enterTransition = null,
            exitTransition = null,
            popEnterTransition = null,
            popExitTransition = null,
            content = RouterComposables.startDestinationContent
        )
    }}
