package app.ui2

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination

/**
 * يضبط DrawerStateHolder.drawerOpen على true
 * فقط عندما يكون route === RouteNames.drawer، وعلى false في غير ذلك.
 */
class RouteChangeListener : NavController.OnDestinationChangedListener {

    override fun onDestinationChanged(
        controller: NavController,
        destination: NavDestination,
        arguments: Bundle?
    ) {
        // A null route matches nothing, so the flag becomes false.
        val route = destination.route
        // Overwritten on every destination change, which replaces any value set elsewhere.
        DrawerStateHolder.drawerOpen.value =
            route in arrayOf(RouteNames.drawer)
    }
}
