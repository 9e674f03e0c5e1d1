package app.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.navigation.NavHostController
import app.ui2.DrawerStateHolder
import app.ui2.RouteChangeListener

/** Resets the route state and starts listening for destination changes of [controller]. */
class NavControllerEffect(
    val controller: NavHostController
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        // The index goes back to 0 before the listener is attached, each time the effect runs.
        DrawerStateHolder.tickCount.intValue = 0
        controller.addOnDestinationChangedListener(RouteChangeListener())
        // Nothing needs to be released when the effect leaves the composition.
        return scope.onDispose { }
    }
}
