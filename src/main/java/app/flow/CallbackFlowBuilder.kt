/*
 * A channel-backed flow whose block must close its producer scope before returning; copies made
 * with a new context, capacity or overflow setting reuse the same block.
 */
package app.flow

import app.flow.ChannelFlow
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlin.coroutines.CoroutineContext

internal class CallbackFlowBuilder<T : Any?>(
    private val block: suspend ProducerScope<T>.() -> Unit,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
    )
    : ChannelFlowBuilder<T>(
    block,
    context,
    capacity,
    onBufferOverflow
)
{

    override fun h(
        context: CoroutineContext,
        capacity: Int,
        onBufferOverflow: BufferOverflow
    ): ChannelFlow<T> {
        // Building this subclass instead of the parent keeps the closed-channel check on every
        // copy.
        return CallbackFlowBuilder(block, context, capacity, onBufferOverflow)
    }

    override suspend fun collectTo(scope: ProducerScope<T>) {
        block(scope)
        // Fails when the block returns while the channel is still open for sending, for example
        // when it registered a listener but never suspended in awaitClose.
        if (!scope.isClosedForSend) throw IllegalStateException("'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details.")
    }
}
