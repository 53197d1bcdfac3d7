/*
 * Composes the phone Devices tab from a PhoneHomeUiState plus many optional inputs, and holds no
 * state of its own. Every user action goes back out through the matching callback. Nullable inputs
 * decide which parts appear. The shut-down state switches the tab into an off mode that hides the
 * subtext and the rings and puts the connection info card at the top. The offline and find-nearby
 * states together choose between the full offline section and that same card.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountEvent
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Refresh
import now.getlinked.designsystem.components.TabScaffold
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.media.ui.PlayingNowEvent
import now.getlinked.offline.ui.OfflineEvent
import now.getlinked.offline.ui.OfflineHomeUiState
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.getlinked_bell_devices_it_s_rioting_in_here
import now.getlinked.ui.resources.getlinked_bell_devices_it_s_rioting_in_here_subtext
import now.getlinked.ui.resources.phone_tab_devices
import org.jetbrains.compose.resources.stringResource

/**
 * The phone Devices tab: a tab scaffold whose top bar carries the account and shut-down actions
 * and whose content shows the device sections, the offline controls and what is playing now.
 */
@Composable
fun PhoneHomeScreen(state: PhoneHomeUiState, onEvent: (PhoneHomeEvent) -> Unit, modifier: Modifier = Modifier, account: AccountUiState? = null, onAccountEvent: (AccountEvent) -> Unit = {}, refresh: Refresh? = null, accountDevices: List<AccountDeviceRow> = emptyList(), peers: List<AndroidDeviceUiState> = emptyList(), onPlan: () -> Unit = {}, onAndroidDevice: (AndroidDeviceEvent) -> Unit = {}, onGetMac: (() -> Unit)? = null, mirroringTo: String? = null, onStopMirror: () -> Unit = {}, extend: Map<String, ExtendAvailability>? = null, onExtend: (String) -> Unit = {}, onShareThisDevice: (() -> Unit)? = null, offline: OfflineHomeUiState? = null, onOffline: (OfflineEvent) -> Unit = {}, findNearby: OfflineHomeUiState? = null, shutDown: ShutDownUiState? = null, onShutDown: (ShutDownEvent) -> Unit = {}, playing: List<MediaPlayerUiState> = emptyList(), onPlaying: (PlayingNowEvent) -> Unit = {}) {
    // Read once and handed to the action rail and every section, so all of them space themselves
    // from the same theme values.
    val spacing = LinkTheme.spacing
    // A null shutDown counts as not off, so the full layout shows until a shut-down state arrives
    // whose off flag is true.
    val off = shutDown?.off == true
    // The trailing slot gets the account, plan and shut-down actions. The content lambda's padding
    // is passed down to PrimaryTabColumn so the column clears the scaffold's bars.
    TabScaffold(
        title = stringResource(Res.string.phone_tab_devices),
        modifier = modifier,
        trailing = {
            PhoneHomeActionRail(
                state = state, onEvent = onEvent, account = account,
                spacing = spacing, shutDown = shutDown, onShutDown = onShutDown,
                onAccountEvent = onAccountEvent, onPlan = onPlan
            )
        },
    ) { padding ->
        val offlineCard: @Composable () -> Unit = { ConnectionInfoSection(state = shutDown, onLearnMore = { onShutDown(ShutDownEvent.LearnMore) }) }
        // In off mode, takeUnless turns the subtext into null, the connection card goes above the
        // rings, and DeviceSection is told not to draw its rings. For example, shutDown.off = true
        // gives subtext null and rings false.
        PrimaryTabColumn(
            refresh = refresh,
            spacing = spacing,
            headline = Res.string.getlinked_bell_devices_it_s_rioting_in_here,
            subtext = Res.string.getlinked_bell_devices_it_s_rioting_in_here_subtext.takeUnless { off },
            padding = padding,
            aboveRings = { if (off) offlineCard() },
            hero = {
                DeviceSection(
                    state = state,
                    spacing = spacing,
                    peers = accountDevices,
                    onEvent = onEvent,
                    rings = !off,
                    aboveRings = {
                        val (median, loss) = state.peerPing
                        PingStats(
                            median = median, loss = loss, spacing = spacing,
                            modifier = Modifier.align(Alignment.CenterHorizontally),
                        )
                    },
                    offline = {
                        when {
                            // In off mode the offline slot stays empty because the card already
                            // sits above the rings, and this avoids showing it twice.
                            off -> Unit
                            // OfflineSection needs both states, and the smart cast in the else
                            // branch depends on this check. If either state is missing, the
                            // connection card shows instead.
                            offline == null || findNearby == null -> offlineCard()
                            else -> OfflineSection(
                                offline = offline, findNearby = findNearby,
                                playing = playing, onOffline = onOffline, onPlaying = onPlaying,
                            )
                        }
                    },
                    androidDevice = { AndroidDeviceSection(peers = peers, connectedSerial = if (onExtend == null) state.ports.singleConnectedSerial() else null, onEvent = onAndroidDevice) },
                    extend = {
                        if (onExtend != null && state.linkState !is LinkState.AwaitingSharingPermission) {
                            // Shown only when the link is not waiting for sharing permission. It
                            // lists the Macs the ports report as connected, next to the account
                            // peers, the Android devices and the current mirroring target.
                            PhoneExtendSection(
                                bridgedAvailable = state.ports.connectedMacs(),
                                peers = accountDevices, ports = state.ports,
                                androidDevices = peers,
                                mirroringTo = mirroringTo, availability = extend,
                                onExtend = onExtend, onStopMirror = onStopMirror,
                            )
                        }
                    },
                    help = { PhoneFooter(showGetMac = onGetMac != null, onGetMac = { onGetMac?.invoke() }) },
                    phoneRing = true,
                    onShareThisDevice = onShareThisDevice,
                )
            },
        )
    }
}
