/*
 * Enumerates macOS system control actions, each serialized as its own SerialName string rather
 * than the constant name.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * macOS system functions. Wire string per value via [SerialName].
 */
@Serializable
public enum class MacControlKind {
    @SerialName("lock") Lock,
    @SerialName("sleep") Sleep,
    @SerialName("screenshot") Screenshot,
    /**
     * The volumeUp and volumeDown wire strings are the same as in MediaKey, so the type being
     * decoded decides which enum a string maps to.
     */
    @SerialName("volumeUp") VolumeUp,
    @SerialName("volumeDown") VolumeDown,
    @SerialName("brightnessUp") BrightnessUp,
    @SerialName("brightnessDown") BrightnessDown,
    @SerialName("dnd") DoNotDisturb,
    @SerialName("darkMode") DarkMode,
}
