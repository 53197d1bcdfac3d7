/*
 * Buffers video chunks in a bounded channel that a coroutine drains, handing each chunk to send in
 * arrival order.
 */
package now.getlinked.mac.display.adapters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.launch
import now.getlinked.link.application.VideoGate

class DisplayVideoFeed(
    scope: CoroutineScope,
    capacity: Int = CAPACITY,
    private val room: () -> Boolean = { true },
    private val send: (ByteArray) -> Unit,
) {

    private val chunks = Channel<ByteArray>(capacity)

    init {
        scope.launch {
            for (chunk in chunks) send(chunk)
        }
    }

    fun offer(bytes: ByteArray): Boolean {
        // The caller's thread sleeps while VideoGate holds for room, then blocks until the channel
        // has space; the result is false once the channel is closed.
        VideoGate.holdForRoom(room) { Thread.sleep(it) }
        return chunks.trySendBlocking(bytes).isSuccess
    }

    fun close() {
        // Closing ends the drain loop after the chunks already buffered are sent.
        chunks.close()
    }

    private companion object {
        const val CAPACITY = 16
    }
}
