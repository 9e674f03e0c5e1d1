package app.ui

import androidx.compose.runtime.MutableState
import kotlin.math.min

internal class TitleLengthFilter(private val mutableState: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        // input is the whole new text (onValueChange), so it is cut to 80 characters.
        val maxLength=80
        // Commas become underscores, which keeps the length the same before the cut.
        val text = input.replace(",", "_").substring(0, min(maxLength, input.length))
        mutableState.value = text
    }
}
