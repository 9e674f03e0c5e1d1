package app.ui2

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import app.ui.tapContainer
import main.scene.MainScene

object RouterComposables {

    val routerLambda1: @Composable () -> Unit = {
        MainScene()
    }

    /**
     * Ignores the back stack entry, so every destination that uses it shows mainScene inside
     * tapContainer.
     */
    val routerLambda2: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {

        tapContainer(routerLambda1)
    }

}
