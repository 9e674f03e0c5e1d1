/*
 * Forwards upstream values but drops each one that areEquivalent judges equal to the value last
 * passed on; the key is the value itself.
 */
package app.flow

import app.internal.Uninitialized

private class DistinctFlowImpl<T>(
        private val upstream: Flow<T>,
        private val areEquivalent: (Any?, Any?) -> Boolean
) : Flow<T> {
    private val keySelector: (T) -> Any? = { it }

    override suspend fun collect(collector: FlowCollector<T>) {
        // The sentinel means nothing has been emitted yet, so the first value always passes; it
        // lives per collect call, so each collection starts fresh.
        var previousKey: Any? = Uninitialized

        val flowCollector = object : FlowCollector<T> {
            override suspend fun emit(value: T) {
                val key = keySelector(value)
                if (previousKey !== Uninitialized && areEquivalent(previousKey, key)) {
                    return // skip values equivalent to the previous one
                }
                previousKey = key
                collector.emit(value)
            }
        }

        upstream.collect(flowCollector)
    }
}
