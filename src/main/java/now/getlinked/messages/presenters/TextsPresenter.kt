/*
 * Builds the texts screen state from switch, sim and desk flows plus two local flows: a phone
 * snapshot and a restriction flag. Events are logged and forwarded to the actions. Turning a
 * switch on may update the restriction flag and start a refresh. refresh fills the snapshot on the
 * background dispatcher, which updates the screen state. Both derived flows are shared eagerly in
 * the given scope, so they stay active from construction.
 */
package now.getlinked.messages.presenters

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.messages.domain.TextDesk
import now.getlinked.messages.domain.Sim
import now.getlinked.settings.ui.TextsDraft
import now.getlinked.settings.ui.TextsEvent
import now.getlinked.settings.ui.TextsSim
import now.getlinked.settings.ui.TextsToFinish
import now.getlinked.settings.ui.TextsUiState
import now.getlinked.telemetry.application.Telemetry

/**
 * Presenter for the texts screen: combines the reading and sending switches, the chosen sim, the
 * desk and the phone's sims into a [TextsUiState], and routes each [TextsEvent] to [TextsActions].
 * Turning a switch on first makes sure the permission is granted.
 */
class TextsPresenter(
    reading: StateFlow<Boolean>,
    sending: StateFlow<Boolean>,
    sim: StateFlow<Int?>,
    desk: StateFlow<TextDesk>,
    private val actions: TextsActions,
    private val scope: CoroutineScope,
    private val background: CoroutineDispatcher,
) {
    /**
     * Holds the sims and the phone's text, and stays empty until a refresh finishes. Until then
     * the screen has no sims, and the sim falls back to null.
     */
    private val phone = MutableStateFlow<Pair<List<Sim>, String>>(emptyList<Sim>() to "")
    /**
     * Only the permission callback in allowed writes this. A later grant sets it back to false.
     */
    private val restricted = MutableStateFlow(false)

    /** Reads the phone's sims and text again on the background dispatcher. */
    fun refresh() {
        // Each call replaces the whole snapshot, so if refreshes overlap, the one that finishes
        // last wins.
        scope.launch(background) { phone.value = actions.read() }
    }

    fun onEvent(event: TextsEvent) {
        // Logging comes before the handling, so an event is logged even if its switch is still
        // waiting on permission.
        Telemetry.action(event)
        // Only turning a switch on goes through the permission check. Turning it off calls the
        // action directly.
        when (event) {
            is TextsEvent.ReadingChanged -> if (event.on) allowed { actions.setReading(on = true) } else actions.setReading(on = false)
            is TextsEvent.SendingChanged -> if (event.on) allowed { actions.setSending(on = true) } else actions.setSending(on = false)
            is TextsEvent.SimSelected -> actions.setSim(event.id)
            is TextsEvent.DiscardDraft -> actions.discardDraft(event.id)
            is TextsEvent.Finish -> actions.finish(event.id)
            is TextsEvent.Keep -> actions.keep(event.id)
            TextsEvent.OpenAppInfo -> actions.openAppInfo()
        }
    }

    /**
     * Runs [then] at once if the permission is already granted. Otherwise asks for it: a denial
     * marks the screen restricted unless [TextsActions.fromPlay] says otherwise, and a grant runs
     * [then] and refreshes.
     */
    private fun allowed(then: () -> Unit) {
        // The already-granted path does not refresh; only a grant from the prompt does.
        if (actions.allowed()) {
            then()
            return
        }
        // The state changes only when this callback runs. A denial with fromPlay false marks the
        // screen restricted, while a denial with fromPlay true leaves it unrestricted.
        actions.ask { granted ->
            restricted.value = !granted && !actions.fromPlay()
            if (granted) {
                then()
                refresh()
            }
        }
    }

    private fun screen(
        reading: Boolean,
        sending: Boolean,
        sim: Int?,
        desk: TextDesk,
        phone: Pair<List<Sim>, String>,
        restricted: Boolean,
    ): TextsUiState {
        val sims = phone.first.map { TextsSim(it.id, it.label, it.carrier) }
        // When no sim is chosen, the first listed sim is used. With no sim chosen and sims with
        // ids 3 and 5, sim is 3; with no sims, it stays null.
        return TextsUiState(
            reading = reading,
            sending = sending,
            sims = sims,
            sim = sim ?: phone.first.firstOrNull()?.id,
            drafts = desk.shownDrafts.map { TextsDraft(it.id, it.title, it.text) },
            toFinish = desk.toFinish.map { TextsToFinish(it.id, it.title, it.snippet) },
            unfiltered = phone.second,
            restricted = restricted,
        )
    }

    /** The screen state, rebuilt whenever a switch, the sim, the desk, the phone or the restriction changes. */
    val state: StateFlow<TextsUiState> = combine(
        combine(reading, sending, sim, ::Triple),
        desk,
        phone,
        restricted,
    ) { (r, s, si), d, p, rs -> screen(r, s, si, d, p, rs) }
        .stateIn(scope, SharingStarted.Eagerly, screen(reading.value, sending.value, sim.value, desk.value, phone.value, false))

    /** The number of texts left to finish on the desk, paired with the phone's text. */
    val toFinish: StateFlow<Pair<Int, String>> = combine(
        desk.map { it.toFinish.size },
        phone,
    ) { count, p -> count to p.second }
        .stateIn(scope, SharingStarted.Eagerly, desk.value.toFinish.size to "")
}
