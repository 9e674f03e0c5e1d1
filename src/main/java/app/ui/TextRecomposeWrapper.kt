/*
 * Composable that only passes its text on to drawerMenuItemWithText.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
internal fun TextRecomposeWrapper(text: String) {
    drawerMenuItemWithText(text)
}
