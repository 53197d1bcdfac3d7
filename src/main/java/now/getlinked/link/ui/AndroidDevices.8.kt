/*
 * Renders the device page hero in fixed states for the preview pane. Each preview calls copy on a
 * shared sample, the tablet or the phone, so only the named fields differ and everything else
 * keeps the sample's values. All of them use the fold cover screen, so only the state changes
 * between them.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.battery.domain.Battery
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ConnectionIcon
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import org.jetbrains.compose.ui.tooling.preview.Preview

// Preview composables for the android device hero states (USB, Wi-Fi, relay, reconnecting,
// switching, mending and no-answer). Each one builds a device state and hands it to PagePreviewOn.

@Preview
@Composable private fun AndroidDevicePageHeroUsbPreview() {
    // live is passed as a lambda, so its LiveLink is built when that function is called, not when
    // copy runs.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.tablet.copy(
            link = ConnectionLabel(ConnectionMedium.Usb, ConnectionReach.Local),
            live = { LiveLink(0x02, 38.2e6) },
            battery = Battery(percent = 76, charging = true),
        ),
    )
}

@Preview
@Composable private fun AndroidDevicePageHeroWifiPreview() {
    // No link is given here, so the sample's own label stays, with wifi and sameNetwork set on top
    // of it.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.tablet.copy(
            live = { LiveLink(0x08, 2.4e6) },
            battery = Battery(percent = 41, charging = false),
            wifi = "Home",
            sameNetwork = true,
        ),
    )
}

@Preview
@Composable private fun AndroidDevicePageHeroRelayPreview() {
    // The relay case pairs a cellular medium with relay reach and leaves battery at the sample's
    // value.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.tablet.copy(
            link = ConnectionLabel(ConnectionMedium.Cellular, ConnectionReach.Relay),
            live = { LiveLink(0x40, 640e3) },
        ),
    )
}

@Preview
@Composable private fun AndroidDevicePageHeroReconnectingPreview() {
    // online is false and link is null together, with reconnecting at the Lan stage and retrying
    // set.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.tablet.copy(
            online = false,
            link = null,
            reconnecting = ConnectStage.Lan,
            retrying = true,
        ),
    )
}

@Preview
@Composable private fun AndroidDevicePageHeroSwitchingPreview() {
    // Only switchingTo and wifi change, so online and link come straight from the sample.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.tablet.copy(
            switchingTo = ConnectionIcon.P2p,
            wifi = "Home",
        ),
    )
}

@Preview
@Composable private fun AndroidDevicePageHeroMendingPreview() {
    // mending is set with the same wifi name used in the switching preview.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.tablet.copy(
            mending = true,
            wifi = "Home",
        ),
    )
}

@Preview
@Composable private fun AndroidDevicePageHeroNoAnswerPreview() {
    // Starts from the phone sample instead of the tablet, with tile set to 1 and a NoPath failure
    // carrying NotInPlan.
    PagePreviewOn(
        PreviewScreen.FoldCover,
        AndroidDeviceSamples.phone.copy(
            tile = 1,
            failure = ReachFailure.NoPath(NoRelay.NotInPlan),
        ),
    )
}
