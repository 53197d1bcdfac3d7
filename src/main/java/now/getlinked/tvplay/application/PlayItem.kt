/*
 * What a sender puts on a TV, and how the sending and the playing stand.
 */
package now.getlinked.tvplay.application

import now.getlinked.share.ports.Outgoing
import now.getlinked.tvplay.domain.PlayKind
import now.getlinked.tvplay.domain.PlayPhase

/** A file (a video or photo) or a link to play. */
sealed interface PlayItem {
    data class File(val file: Outgoing.File, val kind: PlayKind) : PlayItem

    data class Link(val link: Outgoing.Url) : PlayItem
}

/** One play's progress: the stage of the offer and sending, and the TV player's phase and position. */
data class PlayProgress(
    val stage: Stage,
    val total: Long = 0,
    val sent: Long = 0,
    val phase: PlayPhase? = null,
    val atMs: Long? = null,
    val lengthMs: Long? = null,
    val reason: String? = null,
) {
    enum class Stage { Offering, On, Declined, Ended, Failed }
}
