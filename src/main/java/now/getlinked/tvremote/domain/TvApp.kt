/*
 * What a TV remote knows of the TV: which keys it takes, whether its screen is on, its apps.
 */
package now.getlinked.tvremote.domain

import kotlinx.serialization.Serializable

/** Which keys the TV takes from a remote right now. */
enum class TvKeysLimit(val wire: String) {
    /** Only moving the focus and choosing: another app holds the rest. */
    FocusOnly("focus-only"),

    /** Only the power keys. */
    PowerOnly("power-only");

    companion object {
        fun fromWire(wire: String?): TvKeysLimit? = entries.firstOrNull { it.wire == wire }
    }
}

/** Whether the TV's screen is on, on the wire. */
object TvScreen {
    const val ON = "on"
    const val OFF = "off"

    fun wire(on: Boolean?): String? = on?.let { if (it) ON else OFF }

    fun on(wire: String?): Boolean? = when (wire) {
        ON -> true
        OFF -> false
        else -> null
    }
}

/** An app on the TV; [icon] names its icon's version, when it has one. */
@Serializable
data class TvApp(val id: String, val name: String, val icon: String? = null)
