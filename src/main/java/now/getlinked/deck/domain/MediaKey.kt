/*
 * Enumerates media transport keys. Each is encoded as its SerialName string, so renaming a
 * constant leaves the wire format unchanged.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Media transport keys. Wire string per value via [SerialName].
 */
@Serializable
public enum class MediaKey {
    @SerialName("playPause") PlayPause,
    @SerialName("next") Next,
    @SerialName("previous") Previous,
    @SerialName("volumeUp") VolumeUp,
    @SerialName("volumeDown") VolumeDown,
    @SerialName("mute") Mute,
    @SerialName("muteMic") MuteMic,
}
