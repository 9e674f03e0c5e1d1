package app.ui

import androidx.compose.runtime.MutableState
import kotlin.math.min

internal class TitleLengthFilter(private val mutableState: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        // input is the whole new text (onValueChange), so it is cut to 80 characters.
        val leave=80
        // Commas become underscores, which keeps the length the same before the cut.
        val text = input.replace(",", "_").substring(0, min(leave, input.length))
        mutableState.value = text
    }
}
