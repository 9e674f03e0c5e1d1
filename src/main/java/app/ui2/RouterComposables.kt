/*
 * Holds composable lambdas used as navigation destinations; the start destination renders the main
 * scene through tapContainer.
 */
package app.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.ui.tapContainer
import main.scene.MainScene

object RouterComposables {

    val mainSceneContent: @Composable () -> Unit = {
        MainScene()
    }

    /**
     * Ignores the back stack entry.
     */
    val startDestinationContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        tapContainer(mainSceneContent)
    }

}
