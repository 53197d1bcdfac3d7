/*
 * The bye reasons with which a peer refuses a link, by their wire text.
 */
package now.getlinked.link.domain

enum class Refusal(val wire: String) {
    Busy("busy"),
    SharePaused("share paused"),
    ShareRemoved("share removed"),
    ShareChanged("share changed");

    companion object {
        /** The refusal named by a bye reason, or null for any other reason. */
        fun of(reason: String?): Refusal? = entries.firstOrNull { it.wire == reason }
    }
}
