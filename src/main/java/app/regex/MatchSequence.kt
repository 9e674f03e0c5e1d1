/*
 * Lazily splits the input into the ranges that lie between separators found by nextMatch.
 * nextMatch takes a search index and returns a separator's start and length, or null when none
 * remains. Each separator closes one range and opens the next, and the final range runs to the
 * input's end. A positive limit caps the number of ranges, with the last one taking the rest of
 * the input.
 */
package app.regex

internal class MatchSequence(
    private val input: CharSequence,
    private val start: Int,
    private val limit: Int,
    private val nextMatch: CharSequence.(Int) -> Pair<Int, Int>?
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = object : Iterator<IntRange> {
        private var nextState: Int = -1       // -1 for unknown, 0 for done, 1 for continue
        private var nextItem: IntRange? = null

        // The start is clamped to 0..length, so an out-of-range start begins at one end of the
        // input.
        private var currentStartIndex: Int = start.coerceIn(0, input.length)
        private var nextSearchIndex: Int = currentStartIndex
        private var matchCount: Int = 0

        private fun calculateNext() {
            // A search index of -1 marks that the final range was already produced.
            if (nextSearchIndex < 0) {
                nextState = 0
                nextItem = null
                return
            }

            // With limit 2 the second call takes the rest: the first range ends at the first
            // separator and the second runs to the input's end.
            if (limit > 0 && ++matchCount >= limit || nextSearchIndex > input.length) {
                nextItem = currentStartIndex..input.lastIndex
                nextSearchIndex = -1
            } else {
                val match = nextMatch.invoke(input, nextSearchIndex)
                if (match == null) {
                    nextItem = currentStartIndex..input.lastIndex
                    nextSearchIndex = -1
                } else {
                    val (index, length) = match
                    // The range ends just before the separator, and the next range begins right
                    // after it.
                    nextItem = currentStartIndex until index
                    currentStartIndex = index + length
                    // An empty separator would be found again at the same place, so the search
                    // moves one character on; for "ab" with empty matches everywhere this yields
                    // "", "a", "b", "".
                    nextSearchIndex = currentStartIndex + (if (length == 0) 1 else 0)
                }
            }

            nextState = 1
        }

        override fun next(): IntRange {
            if (nextState == -1)
                calculateNext()

            if (nextState == 0)
                throw NoSuchElementException()
            // hasNext stores the computed item, and next clears it, so each item is handed out
            // exactly once.
            val result = nextItem as IntRange
            nextItem = null
            nextState = -1
            return result
        }

        override fun hasNext(): Boolean {
            if (nextState == -1)
                calculateNext()
            return nextState == 1
        }
    }
}
