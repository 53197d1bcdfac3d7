/*
 * Compose previews for the Android device page and its card, each run under a fixed clock so any
 * time-derived text renders the same every time. PagePreviewOn puts one sample device into a copy
 * of the host preview state and renders the full DeviceDetailContent with no-op callbacks, while
 * CardBesidePage renders just the DeviceCard for a device. The variants change sample fields
 * through copy to show the nearby, direct, relay, shared and no-sharees cases. The first two
 * previews are standalone layout sketches of the hero height, clip shape, window insets and close
 * icon.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawing
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowBack
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.nearby.domain.DirectNetwork
import now.getlinked.nearby.domain.DirectWifiKind
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.localClock
import now.getlinked.tvremote.ui.DeviceShareEntry
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Three labelled samples stacked 8.dp apart: a hero column with a minimum height, a box clipped to
 * the theme's extraLarge shape, and a row padded by the safe-drawing insets.
 */
@Preview
@Composable
private fun AndroidDeviceHeroHeightsPreview() = CompositionLocalProvider(
  localClock provides FixedClock(1762870000000L),
) {
  val shape = MaterialTheme.shapes.extraLarge
  // Used with heightIn(min), so the column is at least this tall but grows if its content needs
  // more.
  val hero = 180.dp
  Column(
    Modifier.padding(16.dp).background(MaterialTheme.colorScheme.background),
    verticalArrangement = Arrangement.spacedBy(8.dp),
  ) {
    Text("hero height  (heightIn 180.dp..), at default 1.20 font")
    Column(
      Modifier.fillMaxWidth().heightIn(min = hero),
      verticalArrangement = Arrangement.Center,
      horizontalAlignment = Alignment.CenterHorizontally,
    ) {
      Text("Name", Modifier.align(Alignment.CenterHorizontally), color = Color.White)
      // The lone weighted Spacer takes all the remaining width, so this row is only a full-width,
      // empty bar under the name.
      Row(Modifier.fillMaxWidth()) {
        Spacer(Modifier.weight(1f))
      }
    }
    Spacer(Modifier.height(8.dp))
    Text("clip = extraLarge (60.dp) shape")
    Box(
      Modifier.fillMaxWidth().clip(shape).background(Color.DarkGray),
      contentAlignment = Alignment.Center,
    ) { Text("hero", color = Color.White) }
    Spacer(Modifier.height(8.dp))
    Text("contentWindowInsets = WindowInsets.safeDrawing")
    // Inset padding comes before background in the chain, so the grey is drawn only inside the
    // padded area.
    Row(
      Modifier.fillMaxWidth().windowInsetsPadding(WindowInsets.safeDrawing).background(Color.DarkGray),
      verticalAlignment = Alignment.CenterVertically,
    ) {
      // minimumInteractiveComponentSize pads the icon out to the platform's minimum touch target
      // even though it has no click handler.
      Icon(Icons.Rounded.ArrowBack, contentDescription = null, modifier = Modifier.minimumInteractiveComponentSize())
      Spacer(Modifier.weight(1f))
    }
  }
}

/**
 * Shows the Close icon centred in a fixed 180.dp box on the surfaceContainerHigh colour.
 */
@Preview
@Composable
private fun HeroOpenChevronPreview() = CompositionLocalProvider(
  localClock provides FixedClock(1762870000000L),
) {
  val colors = MaterialTheme.colorScheme
  Column(Modifier.padding(16.dp)) {
    Box(
      Modifier.fillMaxWidth().height(180.dp)
        .background(colors.surfaceContainerHigh),
      contentAlignment = Alignment.Center,
    ) {
      Icon(
        Icons.Rounded.Close, contentDescription = "close",
        tint = colors.onSurfaceVariant,
      )
    }
  }
}

/** Renders the device page with a fixed clock and the given host features. */
@Composable
private fun PagePreviewOn(
  screen: PreviewScreen,
  device: AndroidDeviceUiState = AndroidDeviceSamples.tablet,
  bars: PreviewBars = screen.bars,
  host: HostFeatures = HostFeatures.all,
  share: DeviceShareEntry? = null,
) = CompositionLocalProvider(
  localClock provides FixedClock(1762870000000L), localHostFeatures provides host,
) {
  // The devices list is replaced with only this device, and deviceId points at it, so the page
  // shows exactly the sample passed in.
  DeviceDetailContent(
    LinkPreview.host().copy(devices = listOf(device)), bars,
    deviceId = device.id,
    peerDetails = {},
    onEvent = LinkPreview.HostOnEvent,
    share = share,
    onBack = {},
  )
}

/**
 * PagePreviewOn provides the same clock again, and the inner provider is the one the page reads.
 */
@Preview
@Composable
private fun AndroidDevicePageHeroFoldLandscapePreview() = CompositionLocalProvider(
  localClock provides FixedClock(1762870000000L),
) {
  PagePreviewOn(PreviewScreen.FoldInnerLandscape)
}

@Preview
@Composable
private fun AndroidDevicePageHeroFoldLandscapeConnectPreview() = CompositionLocalProvider(
  localClock provides FixedClock(1762870000000L),
) {
  // Same tablet with shareesLabel cleared, to show the page when that label is absent.
  PagePreviewOn(
    PreviewScreen.FoldInnerLandscape,
    AndroidDeviceSamples.tablet.copy(shareesLabel = null),
  )
}

@Composable
private fun CardBesidePage(device: AndroidDeviceUiState) = CompositionLocalProvider(
  localClock provides FixedClock(1762870000000L),
) {
  // The display name is passed both as the card's title and as connectTitle, and events are
  // dropped.
  DeviceCard(
    device.displayName, device,
    connectTitle = device.displayName, onEvent = {},
  )
}

@Preview @Composable
private fun CardBesidePagePhonePreview() = CardBesidePage(AndroidDeviceSamples.tablet)

/**
 * Seen nearby but not connected, with no connection label.
 */
@Preview @Composable
private fun CardBesidePageNearbyPreview() =
  CardBesidePage(AndroidDeviceSamples.tablet.copy(connected = false, connection = null, nearby = true))

/**
 * Connected over Wi-Fi with direct reach, plus a DirectNetwork so any network detail on the card
 * is filled in.
 */
@Preview @Composable
private fun CardBesidePageDirectPreview() = CardBesidePage(
  AndroidDeviceSamples.tablet.copy(
    connected = true,
    connection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Direct),
    directNetwork = DirectNetwork(DirectWifiKind.Direct, 5180),
  ),
)

/**
 * TV sample connected over Wi-Fi through a relay.
 */
@Preview @Composable
private fun CardBesidePageTvPreview() = CardBesidePage(
  AndroidDeviceSamples.tv.copy(
    connected = true,
    connection = ConnectionLabel(ConnectionMedium.WiFi, ConnectionReach.Relay),
  ),
)

/**
 * A shared device built with tvReady set to true.
 */
@Preview @Composable
private fun CardBesidePageGuestPreview() = CardBesidePage(
  AndroidDeviceSamples.sharedDevice(tvReady = true),
)

/**
 * Full page on the fold cover screen with the default tablet sample and all host features.
 */
@Preview
@Composable
private fun AndroidDevicePagePreview() = PagePreviewOn(PreviewScreen.FoldCover)
