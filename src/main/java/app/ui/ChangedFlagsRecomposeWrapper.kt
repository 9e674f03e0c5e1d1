package app.ui

import androidx.compose.runtime.Composable

/**
 * Composable wrapper whose body is only drawerContent().
 */
@Composable
private fun ChangedFlagsRecomposeWrapper(changed: Int) {
    drawerContent()
}
