/*
 * Composable that ignores its Int argument and only calls bottomBar.
 */
package app.ui

import androidx.compose.runtime.Composable

@Composable
private fun IntArgRecomposeWrapper(currentIntArg: Int) {
    bottomBar()
}
