/*
 * Exposes a matcher's groups as a read-only collection: index 0 is the whole match, followed by
 * each capturing group, so size is groupCount plus one.
 */
package app.regex

internal class MatchResultCollection(private val matchResult: MatcherHolder) : AbstractCollection<MatchGroup?>() {
    override val size get() = matchResult.matcher.groupCount() + 1

    fun groupAt(index: Int): MatchGroup? = matchResult.matcher.run {
        val range = start(index) until end(index)
        // start returns -1 for a group that took no part in the match, so that group appears as
        // null.
        if (range.first < 0)
            return null
        MatchGroup(group(index), range)
    }

    override fun iterator(): Iterator<MatchGroup?> = (0 until size).asSequence().map { groupAt(it) }.iterator()

    override fun contains(element: MatchGroup?): Boolean = super.contains(element)

    override fun isEmpty() = false
}
