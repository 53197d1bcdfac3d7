/*
 * The phones' calls on the Mac: the call cards of every live call (CallCardsPresenter) and the
 * Calls page of one phone, with its recent calls and dialling (CallsPresenter). Both send the
 * card's presses back to the phone over the call link.
 */
package now.getlinked.mac.calls.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import now.getlinked.calls.application.CallBookMirror
import now.getlinked.calls.application.MirroredCall
import now.getlinked.calls.domain.AnswerHereButton
import now.getlinked.calls.domain.CallButton
import now.getlinked.calls.domain.CallCardSettings
import now.getlinked.calls.domain.CallCommand
import now.getlinked.calls.ports.CallLink
import now.getlinked.calls.ui.AnswerHereSetupUiState
import now.getlinked.calls.ui.CallCardUiState
import now.getlinked.calls.ui.CallUiState
import now.getlinked.calls.ui.CallsEvent
import now.getlinked.calls.ui.CallsUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.mac.settings.ports.MacSettings

/** The call-card subset of the Mac's settings, as they change. */
fun callSettings(settings: Flow<MacSettings>): Flow<CallCardSettings> = flow { settings.collect(CallSettingsCollector(this)) }

/** A live call as its card shows it, [now] being the clock's reading. */
internal fun callUi(call: MirroredCall, now: Long, answerHere: Boolean): CallUiState {
    val live = call.call
    val ringing = call.ringing
    return CallUiState(
        id = live.id,
        caller = live.name ?: live.number ?: "",
        number = live.number,
        incoming = live.incoming,
        elapsedText = live.since?.takeIf { !ringing }?.let { elapsed(now - it) },
        buttons = if (ringing && live.incoming) setOf(CallButton.Answer, CallButton.Decline) else setOf(CallButton.Mute, CallButton.HangUp),
        muted = live.muted,
        answerButton = if (ringing && answerHere) AnswerHereButton.Ready else null,
    )
}

/** The calls as they change, and again each second while any is live, so a live call's time counts on. */
internal fun ticking(calls: Flow<List<MirroredCall>>): Flow<List<MirroredCall>> =
    calls.transformLatest { live -> emit(live); while (live.isNotEmpty()) { delay(1000); emit(live) } }

/** Minutes and seconds, as a call's running time. */
internal fun elapsed(ms: Long): String {
    val seconds = (ms / 1000).coerceAtLeast(0)
    return "%d:%02d".format(seconds / 60, seconds % 60)
}

/** Sends a card's press to the phone whose call it is; false when the call is gone or the send failed. */
internal fun perform(link: CallLink, answerHere: AnswerHerePresenter?, event: CallsEvent): Boolean {
    val id = when (event) {
        is CallsEvent.Answer -> event.id
        is CallsEvent.Decline -> event.id
        is CallsEvent.HangUp -> event.id
        is CallsEvent.Mute -> event.id
        is CallsEvent.AnswerHere -> event.id
        else -> return false
    }
    val peer = link.calls.value.firstOrNull { it.id == id }?.peer ?: return false
    return when (event) {
        is CallsEvent.Answer -> link.perform(peer, CallCommand.Answer(id))
        is CallsEvent.Decline -> link.perform(peer, CallCommand.Decline(id))
        // A call answered here ends through the hands-free side, which hangs it up on the phone.
        is CallsEvent.HangUp -> answerHere?.end(peer, id) == true || link.perform(peer, CallCommand.HangUp(id))
        is CallsEvent.Mute -> link.perform(peer, CallCommand.Mute(id, event.muted))
        is CallsEvent.AnswerHere -> answerHere?.answer(peer, id) ?: false
        else -> false
    }
}

/** The call cards: every live call of the linked phones, shown while the settings show calls. */
class CallCardsPresenter(
    private val link: CallLink,
    settings: Flow<CallCardSettings>,
    private val nameOf: (Fingerprint) -> String,
    private val answerHere: AnswerHerePresenter? = null,
    scope: CoroutineScope,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    private val cardSettings = settings.stateIn(scope, SharingStarted.Eagerly, CallCardSettings())

    val state: StateFlow<List<CallCardUiState>> =
        combine(ticking(link.calls), cardSettings) { calls, current ->
            calls.map { call ->
                CallCardUiState(current.deviceNames[call.peer.value] ?: nameOf(call.peer), callUi(call, clock(), answerHere?.ready == true))
            }
        }.stateIn(scope, SharingStarted.Eagerly, emptyList())

    /** The cards are hidden while the settings turn the phones' notifications off. */
    val hidden: StateFlow<Boolean> = cardSettings.map { !it.showNotifications }.stateIn(scope, SharingStarted.Eagerly, false)

    fun onEvent(event: CallsEvent) {
        perform(link, answerHere, event)
    }
}

/** The Calls page: the linked phone's live call, its recent calls, and dialling from it. */
class CallsPresenter(
    private val link: CallLink,
    private val book: CallBookMirror,
    private val connected: StateFlow<List<LinkPeer>>,
    private val nameOf: (Fingerprint) -> String,
    private val answerHere: AnswerHerePresenter? = null,
    scope: CoroutineScope,
    private val clock: () -> Long = System::currentTimeMillis,
) {
    val state: StateFlow<CallsUiState> =
        combine(connected, book.books, ticking(link.calls)) { peers, books, calls ->
            val phone = phone(peers) ?: return@combine CallsUiState()
            CallsUiState(
                deviceName = nameOf(phone),
                recents = books[phone]?.recents.orEmpty(),
                activeCall = calls.firstOrNull { it.peer == phone }?.let { callUi(it, clock(), answerHere?.ready == true) },
            )
        }.stateIn(scope, SharingStarted.Eagerly, CallsUiState())

    /** The page phone's answer-here guide, as the Mac's hands-free side changes; null without a phone or one. */
    val guide: StateFlow<AnswerHereSetupUiState?> = (answerHere?.let { here ->
        // Step 1 names the phone as its Bluetooth shows it (sent with its calls), else by its name.
        combine(connected, here.check, link.bluetoothNames) { peers, check, names -> phone(peers)?.let { AnswerHereSetupUiState(it.value, nameOf(it), names[it] ?: nameOf(it), check) } }
    } ?: emptyFlow()).stateIn(scope, SharingStarted.Eagerly, null)

    fun onEvent(event: CallsEvent) {
        when (event) {
            is CallsEvent.Dial -> phone(connected.value)?.let { book.dial(it, event.number) }
            else -> perform(link, answerHere, event)
        }
    }

    /** The phone the page is about: the first connected phone. */
    private fun phone(peers: List<LinkPeer>): Fingerprint? =
        (peers.firstOrNull { it.kind == "phone" } ?: peers.firstOrNull())?.fingerprint
}
