/*
 * Holds the route strings used for navigation and for telling whether the drawer is open.
 */
package app.ui2

/** The destinations of the main NavHost. */
sealed class Screen(val route: String) {
    data object Start : Screen("start")
}

/** Routes with a meaning of their own: while [drawer] is current, the drawer counts as open. */
object RouteNames {
    const val drawer = "drawer"
}
