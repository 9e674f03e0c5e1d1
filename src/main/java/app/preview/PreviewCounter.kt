/*
 * Counts the values a Compose preview parameter provider yields by walking its whole sequence;
 * countPreviewValues simply delegates to countValues.
 */
package app.preview

import androidx.compose.ui.tooling.preview.PreviewParameterProvider

object PreviewCounter {
    fun countValues(provider: PreviewParameterProvider<*>): Int {
        return provider.values.count()
    }

    fun countPreviewValues(provider: PreviewParameterProvider<*>): Int {
        return countValues(provider)
    }
}
