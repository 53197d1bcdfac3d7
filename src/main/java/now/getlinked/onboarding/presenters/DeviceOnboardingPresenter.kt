/*
 * Runs a device's onboarding after pairing as a private phase state machine. It moves from linking
 * through optional naming, feature setup, display extension or notification access to a final
 * step, and every public flow is derived from that phase and the injected flows. Watchers started
 * in init advance or end the phase when a new peer links, the without-Mac flag turns on, a Mac
 * connects, a display appears, a timeout passes or notification access is granted. Windows bracket
 * a session with opened and closed, and a link only counts while a window is open and only for a
 * peer absent at the first open. UI input arrives through actions, and finish always returns to
 * Linking and shows home.
 */
package now.getlinked.onboarding.presenters

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.app.AppNavigator
import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureCatalog
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ports.FeaturePermissions
import now.getlinked.features.ports.FeaturePicks
import now.getlinked.features.presenters.FeatureCardsPresenter
import now.getlinked.features.presenters.FeatureSetupRun
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.link.application.DeviceLink
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MacAway
import now.getlinked.onboarding.ui.DeviceOnboardingActions
import now.getlinked.onboarding.ui.DeviceOnboardingStep
import now.getlinked.onboarding.ui.DeviceOnboardingUiState
import now.getlinked.settings.ports.LinkSettingsStore
import now.getlinked.connection.ui.DeviceKind as ConnectionDeviceKind

class DeviceOnboardingPresenter(
    private val link: DeviceLink,
    private val settings: LinkSettingsStore,
    private val kind: StateFlow<DeviceKind>,
    private val thisDevice: () -> DeviceForm = { DeviceForm.SmallPhone },
    private val thisModel: () -> String? = { null },
    private val notificationAccess: StateFlow<Boolean>,
    linkDisplay: StateFlow<Boolean>,
    private val installedFromPlay: () -> Boolean,
    private val extend: () -> Unit,
    private val openAccessScreen: () -> Unit,
    private val openAppInfoScreen: () -> Unit,
    private val account: StateFlow<AccountUiState>,
    private val naming: StateFlow<Boolean>,
    private val ownName: () -> String,
    private val nameThisDevice: (String) -> Unit,
    private val onAccount: (AccountEvent) -> Unit,
    private val onOpened: () -> Unit,
    private val cancelReconnect: () -> Unit,
    private val navigator: AppNavigator,
    scope: CoroutineScope,
    private val timeSource: TimeSource = TimeSource.Monotonic,
    private val traits: () -> DeviceTraits = { DeviceTraits.android(thisDevice()) },
    // Feature setup only runs when both of these are given.
    private val picks: FeaturePicks? = null,
    private val permissions: FeaturePermissions? = null,
    private val leading: () -> List<String> = { emptyList() },
    private val leadingPassed: (String) -> Unit = {},
    getMac: (() -> Unit)? = null,
    private val withoutMac: StateFlow<Boolean> = MutableStateFlow(false),
    private val isTv: () -> Boolean = { false },
    private val shared: StateFlow<List<AccountDeviceRow>> = MutableStateFlow(emptyList()),
) {
    // Single source of truth for the flow; Linking is also the idle state that finish and the last
    // closed reset to.
    private val phase = MutableStateFlow<Phase>(Phase.Linking)

    // Which outside screen the user was sent to from the notification step.
    private var away: Away? = null

    // How many windows currently show onboarding.
    private var opens = 0

    // Peers already linked when onboarding was first opened; only a new one counts as a fresh link.
    private var linkedBefore: Set<Fingerprint>? = null
    // Snapshot of withoutMac at the first open, so a without-Mac state that already held then does
    // not start onboarding again.
    private var withoutMacBefore = false

    // Built on first use; checkNotNull throws if picks or permissions is null, so this must only
    // be reached once both are known to be non-null, as every path into Phase.Setup checks.
    private val setup by lazy {
        FeatureSetupRun(
            traits(),
            checkNotNull(picks),
            checkNotNull(permissions),
            scope,
            leading,
            leadingPassed,
            ::setupFinished,
        )
    }

    // Reading cards creates the setup run, so callers touch it only while the phase is Setup.
    internal val cards: FeatureCardsPresenter get() = setup.cards

    // settings.settings and shared are ignored as values but listed so the step is rebuilt when
    // they change, because the WithoutMac step reads useRelay and shared directly; the initial
    // value is built from current values so subscribers get a full state at once.
    val state: StateFlow<DeviceOnboardingUiState> =
        combine(
            phase.flatMapLatest { current ->
                // Re-emit the setup phase whenever the feature cards change, so its step is rebuilt.
                if (current is Phase.Setup) cards.state.map { current } else flowOf(current)
            },
            account,
            kind,
            settings.settings,
            shared,
        ) { current, accountState, kindState, _, _ ->
            DeviceOnboardingUiState(
                kindState.toUi(),
                step(current, accountState),
                thisDevice(),
                thisModel(),
            )
        }.stateIn(
            scope,
            SharingStarted.Eagerly,
            DeviceOnboardingUiState(
                kind.value.toUi(),
                step(phase.value, account.value),
                thisDevice(),
                thisModel(),
            ),
        )

    // `&&` binds tighter than `||`: onboarding is shown when nothing is linked and the device is
    // not in without-Mac mode, or whenever the phase has left Linking. Example: one peer linked,
    // Linking, withoutMac false gives false. The watchers of a new link and of the without-Mac
    // flag run on the way in, before the phase is read, so an open window never sees onboarding
    // end for a moment while the phase is about to leave Linking.
    val active: StateFlow<Boolean> =
        combine(phase, link.linked.onEach(::linkedChanged), withoutMac.onEach(::withoutMacChanged)) { _, linked, withoutMac ->
            isActive(phase.value, linked.isEmpty(), withoutMac)
        }.stateIn(
            scope,
            SharingStarted.Eagerly,
            isActive(phase.value, link.linked.value.isEmpty(), withoutMac.value),
        )

    // distinctUntilChanged restarts the countdown only when the candidate Mac name changes, and
    // flatMapLatest cancels a running countdown as soon as it becomes null, for instance when a
    // peer links.
    val reconnecting: StateFlow<DeviceOnboardingStep.Reconnecting?> =
        combine(link.macs, link.linked) { macs, linked ->
            // A known Mac that is not connected while nothing is linked is being reconnected to.
            macs.firstOrNull { !it.isConnected }?.mac?.name?.takeIf { linked.isEmpty() }
        }.distinctUntilChanged()
            .flatMapLatest { mac ->
                if (mac == null) flowOf(null) else reconnectingTo(mac)
            }
            .stateIn(scope, SharingStarted.Eagerly, null)

    // Argument order must match the DeviceOnboardingActions constructor; card events are dropped
    // outside Setup so the lazy setup run is never created by a stray event, and the relay switch
    // writes settings, which rebuilds the WithoutMac step through state.
    val actions = DeviceOnboardingActions(
        onAccount,
        ::nameChanged,
        ::nameDone,
        ::turnOnNotifications,
        ::skipNotifications,
        ::openAppInfo,
        ::setupFinished,
        ::finish,
        ::cancelReconnecting,
        { event -> if (phase.value is Phase.Setup) cards.onEvent(event) },
        getMac,
        { on -> settings.update { it.copy(useRelay = on) } },
    )

    init {
        // Ask once for the display extension as soon as a Mac is connected.
        combine(phase, link.macs) { current, macs -> current to macs }
            .onEach { (current, macs) ->
                if (current is Phase.Extending && !current.requested && macs.any { it.isConnected }) {
                    // Marks the request before calling extend so a later emission of macs cannot
                    // ask a second time.
                    phase.value = current.copy(requested = true)
                    extend()
                }
            }.launchIn(scope)

        // A display appearing while extending means the extension worked, so onboarding ends.
        linkDisplay.onEach { showing ->
            if (showing && phase.value is Phase.Extending) finish()
        }.launchIn(scope)

        // Leave the extending step after EXTEND_WAIT even when no display shows up.
        phase.map { it is Phase.Extending }
            .distinctUntilChanged()
            .flatMapLatest { extending ->
                if (extending) {
                    // Waits EXTEND_WAIT (20 seconds) after entering Extending; leaving the phase
                    // earlier cancels this flow through flatMapLatest.
                    flow {
                        delay(EXTEND_WAIT)
                        emit(Unit)
                    }
                } else {
                    // No timer outside Extending; the switch to this empty flow cancels any
                    // pending delay.
                    emptyFlow()
                }
            }
            .onEach { if (phase.value is Phase.Extending) finish() }
            .launchIn(scope)

        // A device that is already linked but never chose its features gets the setup at launch.
        combine(phase, link.linked, withoutMac, settings.settings) { current, linked, without, _ ->
            Triple(current, linked, without)
        }.onEach { (current, linked, without) ->
            if (current == Phase.Linking && !isOpen() && picks != null && permissions != null && !picks.chosen) {
                // Needs a window to be closed, both ports given and no picks chosen yet; a device
                // with no Mac and no without-Mac mode is still unlinked and gets nothing. Once the
                // phase becomes Setup this watcher stops acting because the phase is no longer
                // Linking.
                if (linked.isEmpty() && !without) return@onEach
                // Cards are opened before the phase changes so the Setup step reads ready card
                // state.
                setup.open(starting())
                phase.value = Phase.Setup(linked.firstOrNull()?.name, atLaunch = true)
            }
        }.launchIn(scope)

        notificationAccess.onEach { granted ->
            val waiting = phase.value as? Phase.Notifications
            if (granted && waiting != null) {
                // Granting access while waiting on the notification step completes it with
                // notifications on.
                phase.value = Phase.AllSet(waiting.mac, true)
            }
        }.launchIn(scope)
    }

    // mac holds the linked peer's name; it is null when the device goes on without a Mac.
    internal sealed interface Phase {
        data object Linking : Phase
        data class Naming(val mac: String?, val own: String, val draft: String) : Phase
        data object WithoutMac : Phase
        data class Extending(val mac: String, val requested: Boolean = false) : Phase
        data class Notifications(val mac: String, val restricted: Boolean = false) : Phase
        data class AllSet(val mac: String, val notificationsOn: Boolean) : Phase
        data class Setup(val mac: String?, val atLaunch: Boolean = false) : Phase
    }

    // Ignored unless a window is open and the phase is still Linking, so links made mid-flow or
    // while closed never restart the flow.
    private fun linkedChanged(linked: List<LinkPeer>) {
        if (phase.value == Phase.Linking && isOpen()) {
            // linkedBefore is null until the first opened, so nothing counts before a window has
            // taken its snapshot.
            val before = linkedBefore ?: return
            // Picks the last peer not in the snapshot. Example: snapshot {A} and linked [A, B, C]
            // gives C.
            linked.lastOrNull { it.fingerprint !in before }?.let { linkedWith(it) }
        }
    }

    private fun withoutMacChanged(without: Boolean) {
        if (without && phase.value == Phase.Linking && isOpen() && !withoutMacBefore) {
            linkedWithout()
        }
    }

    private fun isActive(phase: Phase, noMac: Boolean, withoutMac: Boolean): Boolean =
        noMac && !withoutMac || phase != Phase.Linking

    // TV devices start with the catalog defaults minus Notifications.
    private fun starting(): Set<FeatureId> {
        val defaults = FeatureCatalog.defaults(traits())
        return if (isTv()) defaults - FeatureId.Notifications else defaults
    }

    fun cancelReconnecting() {
        // Only forwards when a reconnect countdown is showing.
        if (reconnecting.value != null) cancelReconnect()
    }

    internal fun turnOnNotifications() {
        if (phase.value !is Phase.Notifications) return
        settings.update { it.copy(notificationsOnMac = true) }
        // Recorded so resumed knows which outside screen the user returns from.
        away = Away.Access
        openAccessScreen()
    }

    internal fun skipNotifications() {
        val current = phase.value as? Phase.Notifications ?: return
        settings.update { it.copy(notificationsOnMac = false) }
        phase.value = Phase.AllSet(current.mac, notificationsOn = false)
    }

    internal fun openAppInfo() {
        if (phase.value !is Phase.Notifications) return
        // Opening app info counts as dismissing the restricted-settings sheet.
        settings.update { it.copy(openedAppInfo = true) }
        away = Away.AppInfo
        openAppInfoScreen()
    }

    // Emits progress as elapsed over RECONNECT_WAIT every TICK. Example: 15 of 30 seconds gives
    // 0.5; at 30 seconds or more it emits null progress once and completes, about 60 ticks in all.
    internal fun reconnectingTo(mac: String): Flow<DeviceOnboardingStep.Reconnecting> = flow {
        val since = timeSource.markNow()
        while (true) {
            val progress = (since.elapsedNow() / RECONNECT_WAIT).toFloat()
            if (progress >= 1f) {
                emit(DeviceOnboardingStep.Reconnecting(mac, null))
                break
            }
            emit(DeviceOnboardingStep.Reconnecting(mac, progress))
            delay(TICK)
        }
    }

    internal fun nameChanged(name: String) {
        val naming = phase.value as? Phase.Naming ?: return
        // Drafts are cut to 40 characters as they are typed.
        phase.value = naming.copy(draft = name.take(40))
    }

    internal fun nameDone() {
        val current = phase.value as? Phase.Naming ?: return
        // The typed draft is applied before the flow moves on.
        nameThisDevice(current.draft)
        next(current.mac)
    }

    // Feature setup, when both ports are given, replaces every later step; without it, a missing
    // Mac goes to WithoutMac and otherwise the device kind picks the step.
    private fun next(mac: String?) {
        if (picks != null && permissions != null) {
            setup.open(starting())
            phase.value = Phase.Setup(mac)
            return
        }
        if (mac == null) {
            phase.value = Phase.WithoutMac
            return
        }
        phase.value = when (kind.value) {
            DeviceKind.SecondScreen -> Phase.Extending(mac)
            DeviceKind.Phone -> {
                // Phone kind turns on phone mode before deciding whether the notification step is
                // needed.
                settings.update { it.copy(callsOnMac = true) }
                if (notificationAccess.value) {
                    settings.update { it.copy(notificationsOnMac = true) }
                    Phase.AllSet(mac, notificationsOn = true) // already granted — nothing left to ask
                } else {
                    Phase.Notifications(mac)
                }
            }
        }
    }

    // TV devices and at-launch setups end right after setup. Example: SecondScreen with Extend
    // chosen goes to Extending; Phone with Notifications chosen but access not granted reaches
    // AllSet with notifications off.
    internal fun setupFinished() {
        val running = phase.value as? Phase.Setup ?: return
        val mac = running.mac
        val chosen = picks?.picks?.value ?: emptySet()
        if (isTv() || running.atLaunch) {
            finish()
            return
        }
        when {
            mac == null -> phase.value = Phase.WithoutMac
            kind.value == DeviceKind.SecondScreen && FeatureId.Extend in chosen -> phase.value = Phase.Extending(mac)
            kind.value == DeviceKind.SecondScreen -> finish()
            else -> phase.value = Phase.AllSet(
                mac,
                notificationsOn = FeatureId.Notifications in chosen && notificationAccess.value,
            )
        }
    }

    private fun tvSignedIn(mac: String?) {
        // With naming enabled, the name is set to an empty string, since TV skips the naming step.
        if (naming.value) nameThisDevice("")
        // TV devices always run with notifications and phone mode off.
        settings.update { it.copy(notificationsOnMac = false, callsOnMac = false) }
        // Goes on through next only while feature setup is available and not yet chosen, and
        // finishes otherwise.
        if (picks != null && permissions != null && !picks.chosen) {
            next(mac)
            return
        }
        finish()
    }

    private enum class Away { Access, AppInfo }

    internal data class Lost(val name: String, val away: MacAway?, val unreachable: Boolean)

    companion object {
        val RECONNECT_WAIT = 30.seconds
        val EXTEND_WAIT = 20.seconds
        private val TICK = 500.milliseconds

        /**
         * Maps the link kind to the connection UI's kind; SecondScreen shows as a generic device.
         */
        private fun DeviceKind.toUi(): ConnectionDeviceKind = when (this) {
            DeviceKind.SecondScreen -> ConnectionDeviceKind.Device
            DeviceKind.Phone -> ConnectionDeviceKind.Phone
        }
    }

    fun isOpen(): Boolean = opens > 0

    // Counts open windows; only the first open takes the snapshots and calls onOpened. Example:
    // opens 0 to 1 snapshots, 1 to 2 returns at once.
    fun opened() {
        val standing = opens++
        if (standing > 0) return
        linkedBefore = link.linked.value.mapTo(mutableSetOf(), LinkPeer::fingerprint)
        withoutMacBefore = withoutMac.value
        onOpened()
    }

    // A close with no open window is ignored; only the last close resets the phase, the away
    // marker and the snapshots.
    fun closed(): Boolean {
        if (opens == 0) return false
        opens--
        if (opens > 0) return false
        phase.value = Phase.Linking
        away = null
        linkedBefore = null
        withoutMacBefore = false
        return true
    }

    fun resumed() {
        // Returning to the app refreshes the cards, since permissions may have changed elsewhere.
        if (phase.value is Phase.Setup) cards.onEvent(FeatureCardsEvent.Refresh)
        val from = away ?: return
        // The away marker is used once, so a later resume does not apply it again.
        away = null

        val awaitingAccess = phase.value as? Phase.Notifications ?: return
        phase.value =
            when {
                // Access granted while away completes the step; otherwise a return from app info
                // clears the restricted sheet, and a return from the access screen shows it when
                // the app did not come from Play.
                notificationAccess.value -> Phase.AllSet(awaitingAccess.mac, notificationsOn = true)
                from == Away.AppInfo -> awaitingAccess.copy(restricted = false)
                else -> awaitingAccess.copy(restricted = !installedFromPlay())
            }
    }

    private fun linkedWith(mac: LinkPeer) {
        // TV skips naming and goes straight to its sign-in handling.
        if (isTv()) {
            tvSignedIn(mac.name)
            return
        }
        if (naming.value) {
            val own = ownName()
            // The draft starts as the current own name, so finishing without edits keeps it.
            phase.value = Phase.Naming(mac.name, own, draft = own)
        } else {
            next(mac.name)
        }
    }

    // Same routing as linkedWith with no Mac name, which later leads to WithoutMac or setup.
    private fun linkedWithout() {
        if (isTv()) {
            tvSignedIn(null)
            return
        }
        if (naming.value) {
            val own = ownName()
            phase.value = Phase.Naming(null, own, draft = own)
        } else {
            next(null)
        }
    }

    internal fun finish() {
        // Resetting away as well keeps a later resume from acting on an old outside screen.
        phase.value = Phase.Linking
        away = null
        navigator.showHome()
    }

    private fun step(phase: Phase, account: AccountUiState): DeviceOnboardingStep = when (phase) {
        // While Linking the account step is shown, which is also the step when onboarding is idle.
        Phase.Linking -> DeviceOnboardingStep.Account(account)
        is Phase.Naming -> DeviceOnboardingStep.NameDevice(
            phase.draft,
            phase.own,
            account.overLimit,
            phase.mac != null,
        )
        // Lists the account's devices other than this one followed by the shared rows, and reads
        // the relay setting and shared list from their current values.
        Phase.WithoutMac -> DeviceOnboardingStep.WithoutMac(
            account.devices.filterNot { it.state == AccountDeviceStatus.ThisDevice } + shared.value,
            settings.settings.value.useRelay,
            shared.value.isNotEmpty(),
        )
        is Phase.Extending -> DeviceOnboardingStep.ExtendingStarts(phase.mac)
        is Phase.Notifications -> if (phase.restricted) {
            // Shown after returning from the access screen without access on a device whose app
            // did not come from Play.
            DeviceOnboardingStep.RestrictedSettings
        } else {
            DeviceOnboardingStep.NotificationAccess
        }
        is Phase.Setup -> DeviceOnboardingStep.Setup(cards.state.value)
        is Phase.AllSet -> DeviceOnboardingStep.AllSet(phase.mac, phase.notificationsOn)
    }

}
