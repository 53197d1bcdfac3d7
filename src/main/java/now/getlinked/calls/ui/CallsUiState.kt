package now.getlinked.calls.ui

import now.getlinked.access.ui.FeatureAccessEvent
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.calls.domain.AnswerHereButton
import now.getlinked.calls.domain.Call
import now.getlinked.calls.domain.CallButton

/**
 * One live call as its card shows it: who ([caller], [number]), which way it goes, how long it has
 * run ([elapsedText], null while it rings), the [buttons] it offers, the audio routes it can take
 * with the [selectedRoute] among them, and the answer-here button on a ringing call.
 */
data class CallUiState(
    val id: String,
    val caller: String,
    val number: String? = null,
    val incoming: Boolean = true,
    val elapsedText: String? = null,
    val buttons: Set<CallButton> = setOf(CallButton.Answer, CallButton.Decline),
    val muted: Boolean = false,
    val routeOptions: List<String> = emptyList(),
    val selectedRoute: Int? = null,
    val answerButton: AnswerHereButton? = null,
    val onHold: Boolean = false,
    val videoOn: Boolean = false,
)

/** A call card: [call] on the phone named [deviceName]. */
data class CallCardUiState(
    val deviceName: String,
    val call: CallUiState,
)

/**
 * The Calls page of one phone ([deviceName]): its live call, its recent calls, and why the
 * feature can't be used when it can't ([feature]).
 */
data class CallsUiState(
    val deviceName: String? = null,
    val recents: List<Call> = emptyList(),
    val activeCall: CallUiState? = null,
    val feature: FeatureAccessUiState? = null,
)

/** What the call cards and the Calls page ask of their presenter; [id] names the live call. */
sealed interface CallsEvent {
    data class Answer(val id: String) : CallsEvent

    data class Decline(val id: String) : CallsEvent

    data class HangUp(val id: String) : CallsEvent

    data class Mute(val id: String, val muted: Boolean) : CallsEvent

    /** Send the call's audio to the route at [index] of its route options. */
    data class Route(val id: String, val index: Int) : CallsEvent

    /** Answer the ringing call on this Mac (or set answering here up first). */
    data class AnswerHere(val id: String) : CallsEvent

    /** Call [number] from the phone. */
    data class Dial(val number: String) : CallsEvent

    /** The feature-access card's own event. */
    data class Access(val event: FeatureAccessEvent) : CallsEvent
}
