package app.ui

import androidx.compose.runtime.Composable

/**
 * Composable wrapper whose body is only DrawerContent().
 */
@Composable
private fun ChangedFlagsRecomposeWrapper(changed: Int) {
    DrawerContent()
}
