/*
 * Defines a per-stream decoder that is fed coded bytes, may be told the window it is drawn in,
 * exposes its fallback state, and is closed when done. The defaults suit a decoder that never
 * resizes and never falls back.
 */
package now.getlinked.mac.screen.ports

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** One stream's picture decoder, made through [VideoDecoders]. */
interface VideoDecoder {

    fun feed(bytes: ByteArray)

    /**
     * Tells the decoder what the stream is being shown in, so it can make a smaller frame. Returns true
     * when the decoder has to be remade to do that. The default keeps the source size.
     */
    fun resize(window: Pair<Int, Int>?): Boolean = false

    /** The fallback this decoder has taken, or null while it has not fallen back. */
    val fallback: StateFlow<DecoderFallback?> get() = NoFallback

    fun close()
}

/** The answer for a decoder that can never fall back. */
internal val NoFallback: StateFlow<DecoderFallback?> = MutableStateFlow<DecoderFallback?>(null)
