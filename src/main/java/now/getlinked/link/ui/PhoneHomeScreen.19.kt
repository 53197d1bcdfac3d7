/*
 * Declares Compose previews of the phone home screen across preview screen sizes. Most previews
 * feed PhoneHomeWithoutMacOn device data in one of three states: sample peers, an empty list, or
 * null with devicesPending true. RowStatusOn keeps a little remembered state so the RowStatus rows
 * react to presses. The carousel previews wrap PhoneHomePreview, and two of them change only
 * LocalHomeCarouselStart through CompositionLocalProvider.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.delay
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * These are the two phases the row status preview switches between. RowStatusOn starts in
 * Eighteen, and only a press on the online row moves it to Lost.
 */
private enum class RowStatusPhase { Lost, Eighteen }

@Preview
@Composable
private fun PhoneHomeReachOnPhoneLandscapePreview() {
    // The next two previews use the same reachPeers data, so any layout difference among the three
    // comes from the PreviewScreen alone.
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.PhoneLandscape,
        devices = reachPeers,
        devicesPending = false,
        accountDevices = null,
    )
}

@Preview
@Composable
private fun PhoneHomeReachOnDevicePortraitPreview() {
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.DevicePortrait,
        devices = reachPeers,
        devicesPending = false,
        accountDevices = null,
    )
}

@Preview
@Composable
private fun PhoneHomeReachOnDevicePreview() {
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.Device,
        devices = reachPeers,
        devicesPending = false,
        accountDevices = null,
    )
}

/**
 * This is the shared body of the row status previews. It is wrapped in PreviewOnScreen, so each
 * caller only chooses the screen.
 */
@Composable
private fun RowStatusOn(screen: PreviewScreen) {
    PreviewOnScreen(screen) {
        Column(
            modifier = Modifier.fillMaxSize().padding(top = 8.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Pressing the online row marks it lost; after a wait it comes back online.
            var phase by remember { mutableStateOf(RowStatusPhase.Eighteen) }
            // This counter exists only as a LaunchedEffect key. Bumping it restarts the effect
            // even when phase has not changed.
            var generation by remember { mutableStateOf(0) }
            // The effect is keyed on both values, so a change to either cancels the running effect
            // and starts a new one. Example: phase becomes Lost at t=0, and pressing the offline
            // row at t=30s bumps generation. The delay starts over, so phase returns to Eighteen
            // at t=84s instead of t=54s.
            LaunchedEffect(generation, phase) {
                if (phase == RowStatusPhase.Lost) {
                    delay(54_000L)
                    phase = RowStatusPhase.Eighteen
                }
            }
            // The offline RowStatus gets a fixed phase and the online one gets the remembered
            // phase, while both rows receive the same generation value.
            RowStatus(
                label = "offline",
                phase = RowStatusPhase.Lost,
                generation = generation,
                onPressed = { generation += 1 },
            )
            RowStatus(
                label = "online",
                phase = phase,
                generation = generation,
                onPressed = { phase = RowStatusPhase.Lost },
            )
            Text(text = "date header chip")
        }
    }
}

@Preview
@Composable
private fun PhoneHomeRowStatusOnSmallPhonePreview() {
    RowStatusOn(PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun PhoneHomeRowStatusOnFoldCoverPreview() {
    RowStatusOn(PreviewScreen.FoldCover)
}

@Preview
@Composable
private fun PhoneHomeNoDevicesOnSmallPhonePreview() {
    // This passes an empty list, not null, with devicesPending false. It shows the no-devices
    // case, as opposed to the pending case further down.
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.SmallPhone,
        devices = emptyList(),
        devicesPending = false,
        accountDevices = null,
    )
}

@Preview
@Composable
private fun PhoneHomeNoDevicesOnPhoneLandscapePreview() {
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.PhoneLandscape,
        devices = emptyList(),
        devicesPending = false,
        accountDevices = null,
    )
}

@Preview
@Composable
private fun PhoneHomeNoDevicesOnDevicePreview() {
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.Device,
        devices = emptyList(),
        devicesPending = false,
        accountDevices = null,
    )
}

@Preview
@Composable
private fun PhoneHomeNoDevicesOnDevicePortraitPreview() {
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.DevicePortrait,
        devices = emptyList(),
        devicesPending = false,
        accountDevices = null,
    )
}

@Preview
@Composable
private fun PhoneHomeWithoutMacOneDevicePreview() {
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.SmallPhone,
        devices = listOf(AndroidDeviceSamples.tablet),
        devicesPending = false,
        accountDevices = null,
    )
}

@Preview
@Composable
private fun PhoneHomeWithoutMacChooseDevicesPendingPreview() {
    // Null devices together with devicesPending true is the pending combination. Every other
    // PhoneHomeWithoutMacOn preview passes a list with pending false.
    PhoneHomeWithoutMacOn(
        screen = PreviewScreen.SmallPhone,
        devices = null,
        devicesPending = true,
        accountDevices = null,
    )
}

@Preview
@Composable
private fun PhoneHomeCarouselPreview() {
    // The carousel previews go through PhoneHomePreview with the shared preview fixtures rather
    // than through PhoneHomeWithoutMacOn.
    PhoneHomePreview(
        state = previewCarousel,
        allDevices = previewPeerRows,
        fixedPeers = previewPeers,
    )
}

@Preview
@Composable
private fun PhoneHomeCarouselOtherMacPreview() {
    // This overrides only LocalHomeCarouselStart and reuses the base carousel preview, so any
    // visible difference comes from that value.
    CompositionLocalProvider(LocalHomeCarouselStart provides "bb00000000000002") {
        PhoneHomeCarouselPreview()
    }
}

@Preview
@Composable
private fun PhoneHomeCarouselDevicePreview() {
    // This uses the same reuse as the preview above, with another LocalHomeCarouselStart value.
    CompositionLocalProvider(LocalHomeCarouselStart provides "ee00000000000006") {
        PhoneHomeCarouselPreview()
    }
}
