package app.ui

import androidx.compose.runtime.MutableState
import kotlin.math.min

internal class TitleLengthFilter(private val mutableState: MutableState<String>) : (String) -> Unit {
    override fun invoke(input: String) {
        // The limit is 80 minus the current length; e.g. current 30 and input 60 keep the first 50
        // characters.
        val leave=80-mutableState.value.length
        // Commas become underscores, which keeps the length the same before the cut.
        val text = input.replace(",", "_").substring(0, min(leave, input.length))
        mutableState.value = text
    }
}
