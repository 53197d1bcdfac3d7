/*
 * The note that the link was shut down, and until when (null: until turned on again). Stored by
 * its wire text: "off" or "until:<epoch ms>".
 */
package now.getlinked.link.domain

import kotlinx.serialization.Serializable

@Serializable
data class LinkOff(val untilMs: Long? = null) {
    val wire: String get() = untilMs?.let { "$UNTIL$it" } ?: OFF

    companion object {
        private const val OFF = "off"
        private const val UNTIL = "until:"

        fun parse(wire: String?): LinkOff? = when {
            wire == OFF -> LinkOff()
            wire != null && wire.startsWith(UNTIL) -> wire.removePrefix(UNTIL).toLongOrNull()?.let { LinkOff(it) }
            else -> null
        }
    }
}
