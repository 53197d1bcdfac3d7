/*
 * The phone's texts page: whether the Mac may read and send texts, the phone's sims and the chosen
 * one, the drafts and the texts left to finish on the desk. TextsPresenter builds the state and
 * carries out the events.
 */
package now.getlinked.settings.ui

/** One of the phone's sims. */
data class TextsSim(val id: Int, val label: String, val carrier: String)

/** A draft written on the Mac and shown on the phone. */
data class TextsDraft(val id: String, val title: String, val text: String)

/** A text the phone still has to finish sending. */
data class TextsToFinish(val id: String, val title: String, val snippet: String)

/** State of the texts page. */
data class TextsUiState(
    val reading: Boolean,
    val sending: Boolean,
    val sims: List<TextsSim>,
    /** The sim texts go out on; null while the phone lists none. */
    val sim: Int?,
    val drafts: List<TextsDraft>,
    val toFinish: List<TextsToFinish>,
    /** The phone's own text about unfiltered texts, empty until read. */
    val unfiltered: String,
    /** True when the permission was refused and can only be given from the app's info page. */
    val restricted: Boolean,
)

/** What the texts page asks of TextsPresenter. */
sealed interface TextsEvent {
    data class ReadingChanged(val on: Boolean) : TextsEvent
    data class SendingChanged(val on: Boolean) : TextsEvent
    data class SimSelected(val id: Int) : TextsEvent
    data class DiscardDraft(val id: String) : TextsEvent
    data class Finish(val id: String) : TextsEvent
    data class Keep(val id: String) : TextsEvent
    data object OpenAppInfo : TextsEvent
}
