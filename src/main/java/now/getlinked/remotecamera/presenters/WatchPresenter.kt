/*
 * Builds the watch page's UI state and the camera-mode screen state by combining stored watch
 * settings and history, pin status, the current watching session, and optional permission and
 * battery flows from the host. All of these are kept hot in the given scope. User events change
 * preferences directly, but turning access or camera mode on first makes sure a pin exists. When
 * no pin is set and it is not shared, a local draft opens the pin editor and remembers which
 * action to resume after a successful save. A background collector keeps the screen awake while
 * camera mode runs on low battery.
 */
package now.getlinked.remotecamera.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import now.getlinked.remote.application.RemotePins
import now.getlinked.remotecamera.application.WatchPreferences
import now.getlinked.remotecamera.application.WatchedCameraHost
import now.getlinked.remotecamera.domain.WatchAccess
import now.getlinked.remotecamera.domain.WatchRecord
import now.getlinked.remotecamera.ports.Watching
import now.getlinked.remotecamera.ui.CameraModeUi
import now.getlinked.remotecamera.ui.WatchAccessRow
import now.getlinked.remotecamera.ui.WatchEvent
import now.getlinked.remotecamera.ui.WatchHistoryRow
import now.getlinked.remotecamera.ui.WatchNow
import now.getlinked.remotecamera.ui.WatchPin
import now.getlinked.remotecamera.ui.WatchUiState

/** Owns the watch page and the camera-mode entry points. */
public class WatchPresenter(
    private val preferences: WatchPreferences,
    private val pins: RemotePins,
    private val host: WatchedCameraHost,
    private val actions: WatchHost,
    private val scope: CoroutineScope,
    private val time: (WatchRecord) -> String,
) {

    /** The state the camera-mode screen needs, or null when there is no viewer. */
    public val cameraMode: StateFlow<CameraModeUi?> =
        combine(
            host.cameraMode,
            host.watched,
            actions.battery,
        ) { active, watched, battery ->
            if (!active || watched == null) return@combine null
            // Only built when camera mode is active and someone is being watched; battery is
            // passed through as it is, so it may be null.
            CameraModeUi(
                viewer = watched.viewer,
                audio = watched.audio,
                cameraId = watched.cameraId,
                battery = battery,
            )
        }.stateIn(scope, SharingStarted.Eagerly, null)

    init {
        // Collects for the lifetime of the scope, and distinctUntilChanged means keepAwake is
        // called only when the active/battery pair changes. For example, active with battery 24
        // gives true, while battery 25 or an unknown battery gives false.
        scope.launch {
            combine(host.cameraMode, actions.battery) { active, battery -> active to battery }
                .distinctUntilChanged()
                .collect { (active, battery) -> actions.keepAwake(active && battery != null && battery < 25) }
        }
    }

    /**
     * Pin-editor draft held only in memory. editing shows the editor, saving marks a save in
     * progress, and the two AfterPin flags record what to resume once a pin is saved.
     */
    private val local = MutableStateFlow(Local())
    /**
     * Used in place of absent host flows so the combine below still emits. With no notices or
     * overlay flow the matching row is null anyway, and with no Google Home flow that setting is
     * reported as null.
     */
    private val noOne = MutableStateFlow(true)
    private val noHome = MutableStateFlow(false)

    /**
     * Each inner combine yields one value, so the outer combine takes three grouped sources; it
     * starts eagerly with a default WatchUiState until every source has emitted.
     */
    public val state: StateFlow<WatchUiState> =
        combine(
            combine(preferences.settings, preferences.history) { settings, history -> settings to history },
            combine(pins.state, local) { pin, draft -> pin to draft },
            combine(host.watched, actions.notices ?: noOne, actions.overlay ?: noOne, actions.googleHome ?: noHome) { watched, notices, overlay, googleHome ->
                Watched(watched, notices, overlay, googleHome)
            },
        ) { (settings, history), (pin, draft), (watched, notices, overlay, googleHome) ->
            WatchUiState(
                access = settings.access,
                chime = settings.chime,
                overInternet = settings.overInternet,
                talk = settings.talk,
                googleHome = if (googleHome) settings.googleHome else null,
                pin = WatchPin(pin.set, draft.editing, draft.saving, actions.sharedPin),
                now =
                    watched?.let { active ->
                        WatchNow(active.viewer, active.video, active.audio)
                    },
                history =
                    history.map { record ->
                        WatchHistoryRow(record.viewer, record.video, record.audio, time(record))
                    },
                notices = actions.notices?.let { WatchAccessRow(notices) },
                overlay = actions.overlay?.let { WatchAccessRow(overlay) },
            )
        }.stateIn(scope, SharingStarted.Eagerly, WatchUiState())

    public fun onEvent(event: WatchEvent) {
        when (event) {
            is WatchEvent.AccessChanged -> access(event.access)
            is WatchEvent.ChimeChanged -> preferences.change { it.copy(chime = event.on) }
            is WatchEvent.InternetChanged -> preferences.change { it.copy(overInternet = event.on) }
            is WatchEvent.TalkChanged -> preferences.change { it.copy(talk = event.on) }
            is WatchEvent.GoogleHomeChanged -> preferences.change { it.copy(googleHome = event.on) }
            // With a shared pin the host's own pin screen opens; otherwise the local editor opens
            // with no follow-up action.
            WatchEvent.ChoosePin ->
                if (actions.sharedPin) {
                    actions.openPin()
                } else {
                    local.value = local.value.copy(editing = true)
                }
            // Cancelling drops the draft together with any pending follow-up.
            WatchEvent.CancelPin -> local.value = Local()
            is WatchEvent.SavePin -> savePin(event.pin)
            WatchEvent.AllowNotices -> actions.allowNotices()
            WatchEvent.AllowOverlay -> actions.allowOverlay()
            WatchEvent.Stop -> host.stop()
        }
    }

    /**
     * Turns camera mode off, or starts it, asking for a pin first when there
     * is none.
     */
    public fun cameraMode(on: Boolean) {
        // Turning camera mode off needs no pin and happens at once.
        if (!on) {
            host.cameraMode(false)
            return
        }
        // With a pin, camera mode starts at once. With a shared pin, the host pin screen opens
        // without remembering the request. Otherwise the editor opens and camera mode starts only
        // after a successful save.
        scope.launch {
            when {
                pins.hasPin() -> actions.startCameraMode()
                actions.sharedPin -> actions.openPin()
                else -> local.value = Local(editing = true, cameraAfterPin = true)
            }
        }
    }

    private fun access(access: WatchAccess) {
        // Switching to Nobody is stored directly, without any pin or permission step.
        if (access == WatchAccess.Nobody) {
            preferences.change { it.copy(access = access) }
            return
        }
        scope.launch {
            when {
                pins.hasPin() -> turnOn()
                actions.sharedPin -> actions.openPin()
                else -> local.value = Local(editing = true, turnOnAfterPin = true)
            }
        }
    }

    /**
     * Whatever non-Nobody value was requested, an accepted prompt stores MyDevicesWithPin, and a
     * refused one leaves access unchanged.
     */
    private fun turnOn() {
        actions.askForAccess { accepted ->
            if (accepted) {
                preferences.change { it.copy(access = WatchAccess.MyDevicesWithPin) }
            }
            // Runs whether or not access was accepted.
            host.sourcesChanged()
        }
    }

    private fun savePin(pin: String) {
        // The follow-up flags are read before the launch because the draft is reset to Local()
        // once choose returns.
        val andTurnOn = local.value.turnOnAfterPin
        val andCameraMode = local.value.cameraAfterPin
        local.value = local.value.copy(saving = true)
        scope.launch {
            val saved = pins.choose(pin)
            // The draft is cleared even when saving fails, so a failed save closes the editor and
            // drops the follow-up.
            local.value = Local()
            if (saved && andTurnOn) turnOn()
            if (saved && andCameraMode) actions.startCameraMode()
        }
    }

    private data class Local(
        val editing: Boolean = false,
        val saving: Boolean = false,
        val turnOnAfterPin: Boolean = false,
        val cameraAfterPin: Boolean = false,
    )

    /**
     * Bundles the watching session with the three permission flags so they pass as one value
     * through the outer combine.
     */
    private data class Watched(
        val watched: Watching?,
        val notices: Boolean,
        val overlay: Boolean,
        val googleHome: Boolean,
    )
}
