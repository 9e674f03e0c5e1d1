/*
 * Renders the shared nav host content with empty padding values.
 */
package app.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable

@Composable
fun RecomposeUpdate(flag: Int) {
    MainComposables.navHostLambda(PaddingValues())
}
