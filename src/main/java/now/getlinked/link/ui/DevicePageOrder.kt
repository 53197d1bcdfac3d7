/*
 * Builds the ordered page list for the phone's home device carousel and renders the swipe control
 * over it. The three-argument devicePageOrder first turns home state, account devices and peers
 * into rows through homeDeviceRows. It then hands those rows to the two-argument overload, which
 * maps each row to a page ref. DevicePageSwipe passes a finished order to PageSwipe and names the
 * neighbouring pages through deviceName.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.designsystem.components.PageSwipe
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_page_next
import now.getlinked.ui.resources.device_page_previous
import org.jetbrains.compose.resources.stringResource

/**
 * Ordered list of the swipeable device pages for the phone's home carousel.
 *
 * The pages are derived from the same rows as the Devices session rows (see [homeDeviceRows]),
 * so a device appears at most once.
 */
fun devicePageOrder(
    home: PhoneHomeUiState,
    accountDevices: List<AccountDeviceRow>,
    peers: List<AndroidDeviceUiState>,
): List<DevicePageRef> {
    return devicePageOrder(homeDeviceRows(home, accountDevices, peers), peers)
}

fun devicePageOrder(
    rows: List<HomeDeviceRow>,
    peers: List<AndroidDeviceUiState>,
): List<DevicePageRef> {
    // Peers are indexed by id so each row's check is a map lookup. Only the keys are used, so
    // duplicate peer ids do no harm.
    val withPage = peers.associateBy { it.id }
    // mapNotNull drops rows whose takeIf gave null and keeps row order. For example, a Tv row "t1"
    // with no peer "t1" gets no page. distinct then keeps only the first of any equal refs, such
    // as a Tv row and a Shared row with the same id.
    return rows.mapNotNull { row ->
        when (row) {
            is HomeDeviceRow.Mac -> DevicePageRef.Mac(row.id)
            is HomeDeviceRow.Tv -> DevicePageRef.Android(row.id).takeIf { row.id in withPage }
            is HomeDeviceRow.Account -> DevicePageRef.Android(row.id).takeIf {
                // A paused account device gets no page, even when a matching peer exists.
                !row.device.paused && row.id in withPage
            }
            // Shared rows always get a page, even without a known peer.
            is HomeDeviceRow.Shared -> DevicePageRef.Android(row.id)
        }
    }.distinct()
}

/**
 * The account devices the home screen shows on their own pages: every account row except
 * unpaused Macs and devices whose id is already in [tvs].
 */
fun homeAccountDevices(
    devices: List<AccountDeviceRow>,
    tvs: List<String>,
): List<AccountDeviceRow> {
    // For example, an unpaused Mac is dropped and a paused Mac is kept. Any device whose id is
    // listed in tvs is dropped, whatever its kind.
    return devices.filterNot {
        (it.kind == AccountDeviceKind.Mac && !it.paused) ||
            it.id in tvs
    }
}

/**
 * The home-screen device carousel.
 *
 * [PageSwipe] owns the gesture handling; this supplies the device-specific labels naming the
 * next and previous page's device.
 */
@Composable
fun DevicePageSwipe(
    order: List<DevicePageRef>,
    current: DevicePageRef,
    home: PhoneHomeUiState,
    devices: List<AndroidDeviceUiState>,
    onSwiped: (DevicePageRef) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    /**
     * The edge-guard inset handed to [PageSwipe]; `Dp.Unspecified` by default.
     */
    edgeGuard: Dp = Dp.Unspecified,
    page: @Composable (DevicePageRef) -> Unit,
) {
    // Each label is built for the neighbouring ref. If deviceName finds no name, the label lambda
    // returns null instead of a formatted string.
    PageSwipe(
        items = order,
        current = current,
        onSwiped = onSwiped,
        modifier = modifier.testTag("e2e:devicePage.swipe"),
        enabled = enabled,
        edgeGuard = edgeGuard,
        nextLabel = { ref -> deviceName(ref, home, devices)?.let { stringResource(Res.string.device_page_next, it) } },
        previousLabel = { ref -> deviceName(ref, home, devices)?.let { stringResource(Res.string.device_page_previous, it) } },
        page = page,
    )
}

/**
 * Mac names come from the link title in home.devices, and Android names come from the devices
 * list. An id that matches no entry gives null.
 */
@Composable
private fun deviceName(
    page: DevicePageRef,
    home: PhoneHomeUiState,
    devices: List<AndroidDeviceUiState>,
): String? = when (page) {
    is DevicePageRef.Mac -> home.devices.firstOrNull { it.id == page.id }
        ?.link?.title()

    is DevicePageRef.Android -> devices.firstOrNull { it.id == page.id }?.name
}
