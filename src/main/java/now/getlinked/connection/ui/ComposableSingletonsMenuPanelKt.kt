/*
 * Holds one shared composable lambda for each fixed piece of the menu panel: an active status dot,
 * a forward chevron and a set of preview renderings. Each preview starts from sample state from
 * `samplePanel()` or `sampleMenuMedia()`, or builds its own. It changes the device cards with
 * `copy` and hands the result to `MenuPanelPreviewFrame`, sometimes with open, kiosk or offline
 * state. No state is shared between the lambdas, and each one rebuilds its data every time it
 * runs.
 */
package now.getlinked.connection.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import now.getlinked.battery.domain.Battery
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.StatusDot
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_chevron_left
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.link.domain.DeviceAction
import now.getlinked.link.domain.Fingerprint
import now.getlinked.media.ui.MediaSamples
import now.getlinked.offline.domain.NearbySearch
import now.getlinked.offline.domain.OfflineNearby
import now.getlinked.offline.ui.OfflineDevice
import now.getlinked.offline.ui.OfflineHomeUiState
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen

// Composable lambdas shared by the menu panel and its previews.
internal object `ComposableSingletons$MenuPanelKt` {
    /**
     * Each lambda is stored in a `val`, so every caller gets the same instance instead of a new
     * lambda.
     */
    internal val `lambda$1935354555`: @Composable () -> Unit = { activeStatusDot() }

    internal val `lambda$_824891454`: @Composable () -> Unit = { panelPreview() }

    internal val `lambda$_583090318`: @Composable () -> Unit = { offlinePreview() }

    internal val `lambda$429284207`: @Composable () -> Unit = { connectingPreview() }

    internal val `lambda$_759647794`: @Composable () -> Unit = { interactivePreview() }

    internal val `lambda$1772868931`: @Composable () -> Unit = { twoDevicesPreview() }

    internal val `lambda$129850129`: @Composable () -> Unit = { mediaPreview() }

    internal val `lambda$_249836890`: @Composable () -> Unit = { mediaOpenPreview() }

    internal val `lambda$_1393194072`: @Composable () -> Unit = { mediaExpandedPreview() }

    internal val `lambda$_429858365`: @Composable () -> Unit = { pausedMediaPreview() }

    /**
     * The `RowScope` receiver means this lambda can only be invoked inside a `Row`'s content.
     */
    internal val `lambda$70890123`: @Composable RowScope.() -> Unit = { forwardChevron() }

    @Composable
    private fun activeStatusDot() {
        StatusDot(true, Modifier, false)
    }

    @Composable
    private fun panelPreview() {
        MenuPanelPreview()
    }

    @Composable
    private fun offlinePreview() {
        val base = samplePanel()
        // Every device is offline, last seen 14 minutes apart.
        val devices = base.devices.mapIndexed({ index: Int, it: MenuDeviceCard ->
                val seen = Seen(Presence.Awake, 1762870000000L - (((index + 1) * 14) * 60000L))
                // Media is cleared on every card.
                it.copy(state = MenuDeviceState.Offline, player = null, seen = seen)
            })
        // Needs at least one sample device, because `first()` throws on an empty list; its name
        // labels the offline nearby entry.
        val first = devices.first()
        // The found fingerprint and the `devices` map key use the same string, so the nearby
        // result matches an entry in the map.
        val offlineUiState = OfflineHomeUiState(
            nearby = OfflineNearby(NearbySearch.Found(listOf(Fingerprint("aa00000000000001")))),
            devices = mapOf("aa00000000000001" to OfflineDevice("aa00000000000001", first.name, Res.drawable.ic_device)),
            searching = true,
        )
        // Account and notice are set to null, so only the offline device cards and the offline
        // state remain. Only the first card is open, so exactly one card shows its menu open.
        MenuPanelPreviewFrame(ui = base.copy(devices = devices, account = null, notice = null), offlineState = offlineUiState, open = MenuPanelOpen(setOf(first.id)))
    }

    @Composable
    private fun connectingPreview() {
        val base = samplePanel()
        // Only the first card becomes `Connecting`; `drop(1)` keeps the rest unchanged and in
        // their original order.
        MenuPanelPreviewFrame(base.copy(devices = listOf(base.devices.first().copy(state = MenuDeviceState.Connecting)) + base.devices.drop(1)))
    }

    @Composable
    private fun interactivePreview() {
        MenuPanelPreviewFrame(samplePanel(), true)
    }

    @Composable
    private fun twoDevicesPreview() {
        // The state is built directly rather than from the sample: a connected phone with a 72
        // battery value and an offline device with `wifi` set, both offering the same three
        // actions.
        val ui = MenuPanelUiState(
            listOf(MenuDeviceCard(id = "pixel", name = "Pixel 10 Pro Fold", kind = DeviceKind.Phone, state = MenuDeviceState.Connected, actions = setOf(DeviceAction.Extend, DeviceAction.Finder, DeviceAction.Mirror), battery = Battery(72, false)),
            MenuDeviceCard(id = "tab", name = "Galaxy Tab S9", kind = DeviceKind.Device, state = MenuDeviceState.Offline, actions = setOf(DeviceAction.Extend, DeviceAction.Finder, DeviceAction.Mirror), wifi = "Home Wi-Fi")))
        MenuPanelPreviewFrame(ui)
    }

    @Composable
    private fun mediaPreview() {
        MenuPanelPreviewFrame(sampleMenuMedia())
    }

    @Composable
    private fun mediaOpenPreview() {
        // Passes the id `ee01` in the first set only.
        MenuPanelPreviewFrame(sampleMenuMedia(), open = MenuPanelOpen(setOf("ee01")), kiosk = true)
    }

    @Composable
    private fun mediaExpandedPreview() {
        // Unlike the open preview, this passes the same id in both sets.
        MenuPanelPreviewFrame(sampleMenuMedia(), open = MenuPanelOpen(setOf("ee01"), setOf("ee01")), kiosk = true)
    }

    @Composable
    private fun pausedMediaPreview() {
        val base = sampleMenuMedia()
        // Every card's media is replaced with `MediaSamples.paused`, and all other fields are
        // kept.
        val withPaused = base.copy(devices = base.devices.map({
                it.copy(player = MediaSamples.paused)
            }))
        MenuPanelPreviewFrame(withPaused)
    }

    /**
     * The `null` content description makes the icon decorative for accessibility services.
     */
    @Composable
    private fun RowScope.forwardChevron() {
        // A left chevron turned around to point forward.
        Icon(painterResource(Res.drawable.ic_chevron_left), null, Modifier.size(LinkSpacing.s4_5).rotate(180f), LinkTheme.colors.text2)
    }
}
