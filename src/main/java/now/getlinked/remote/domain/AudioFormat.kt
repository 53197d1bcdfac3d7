/*
 * The sound a remote screen sends alongside its picture.
 */
package now.getlinked.remote.domain

import kotlinx.serialization.Serializable

/** PCM sound at [sampleRate] Hz with [channels] channels. */
@Serializable
data class AudioFormat(val sampleRate: Int, val channels: Int)
