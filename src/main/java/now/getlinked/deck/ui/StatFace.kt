package now.getlinked.deck.ui

/** What a stat tile shows. */
internal class StatFace(
    val key: String,
    val value: String,
    /** The secondary line below the value, if any. */
    val sub: String?,
    /** 0..1, or null when there is none. */
    val fraction: Float?,
    val live: Boolean,
)
