/*
 * Renders the phone home screen inside the app shell on the Devices tab, using fixed sample data.
 * The file-level lateinit values hold that shared data: DeviceHomeOn uses the carousel state and
 * peer lists, while PhoneHomeOffline uses the offline state and rows plus a snapshot built from a
 * nearby search. Each value these composables read must be assigned before they run, because
 * reading an unassigned lateinit throws.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.offline.domain.NearbySearch
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock

private val previewAccount: AccountUiState = getPreviewAccount()

internal lateinit var previewPeers: List<AndroidDeviceUiState>

internal lateinit var previewPeerRows: List<AccountDeviceRow>

internal lateinit var previewCarousel: PhoneHomeUiState

internal lateinit var previewOfflineFold: AndroidDeviceUiState

internal lateinit var previewOfflinePixel: AndroidDeviceUiState

internal lateinit var previewOfflineTv: AndroidDeviceUiState

internal lateinit var previewOfflineState: PhoneHomeUiState

internal lateinit var previewOfflineRows: List<AccountDeviceRow>

@Composable
private fun DeviceHomeOn(
    screen: PreviewScreen,
    extend: ExtendAvailability,
    start: String = "",
    host: HostFeatures = HostFeatures(),
) {
    PreviewOnScreen(screen) {
        // A fixed clock keeps time-dependent text the same on every render. The start and host
        // arguments are passed straight through, so callers pick the carousel's starting entry and
        // the host features.
        CompositionLocalProvider(
            LocalClock provides FixedClock(1762041600000L),
            LocalHomeCarouselStart provides start,
            LocalHostFeatures provides host,
        ) {
            PhoneAppShell(PhoneTab.Devices, {}) {
                PhoneHomeScreen(
                    state = previewCarousel,
                    onEvent = {},
                    account = previewAccount,
                    accountRows = previewPeerRows,
                    devices = previewPeers,
                    // The focused device gets the given extend availability.
                    extendAvailability = mapOf((previewCarousel.focus ?: "") to extend),
                )
            }
        }
    }
}

@Composable
private fun PhoneHomeOffline(
    search: NearbySearch,
) {
    // Unlike DeviceHomeOn, this provides no screen frame and sets no clock, carousel start or host
    // locals, so those come from whatever the surrounding composition supplies.
    PhoneAppShell(PhoneTab.Devices, {}) {
        // The snapshot is built from the given search, so the search is the only input that
        // changes between calls; the state, rows and device list stay fixed.
        val snapshot = previewOffline(search)
        PhoneHomeScreen(
            state = previewOfflineState,
            onEvent = {},
            account = previewAccount,
            accountRows = previewOfflineRows,
            devices = listOf(previewOfflineFold, previewOfflinePixel, previewOfflineTv),
            offline = snapshot,
        )
    }
}
