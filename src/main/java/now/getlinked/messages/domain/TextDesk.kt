/*
 * The texts desk of a phone: the drafts written on a Mac that the phone shows, and the texts it
 * still has to finish sending; and the phone's SIMs a text can go out on.
 */
package now.getlinked.messages.domain

/** A SIM of the phone: its subscription [id], the [label] the phone gives it, and its [carrier]. */
data class Sim(val id: Int, val label: String, val carrier: String)

/** A draft written on a Mac, by its [id], with the conversation's [title]. */
data class DeskDraft(val id: String, val title: String, val text: String)

/** A text left to finish sending, by its [id], with the conversation's [title] and a [snippet]. */
data class DeskText(val id: String, val title: String, val snippet: String)

/** What the desk holds: the drafts it shows and the texts left to finish. */
data class TextDesk(
    val shownDrafts: List<DeskDraft> = emptyList(),
    val toFinish: List<DeskText> = emptyList(),
)
