/*
 * Builds the bottom section of an Android device card from its UI state. The composable copies
 * device fields into DeviceFoot arguments and wraps each button in an AndroidDeviceEvent keyed by
 * the device id. Picked connect ways go through onWayPicked. connectWays decides which ways
 * appear, and wayEvent maps a way to an event it sends directly. The previews render the device
 * page from a ringable sample on several screen sizes and ring states.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.find.domain.RingState
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.ReachFailure
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.lacks
import org.jetbrains.compose.ui.tooling.preview.Preview

/* --- Ring on the device page previews --- */

@Composable
internal fun RingPagePreview(screen: PreviewScreen, ring: RingState = RingState.Idle) =
  PagePreviewOn(screen, AndroidDeviceSamples.ringableFold.copy(ring = ring))

/**
 * Uses the default RingState.Idle on the fold cover screen.
 */
@Preview
@Composable
private fun AndroidDevicePageOwnRingPreview() = RingPagePreview(PreviewScreen.FoldCover)

@Preview
@Composable
private fun AndroidDevicePageOwnRingOnSmallPhonePreview() =
  RingPagePreview(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun AndroidDevicePageOwnRingOnDevicePreview() =
  RingPagePreview(PreviewScreen.Device)

/**
 * Shows the ringing state from a fixed start time, so the preview renders the same way every time.
 */
@Preview
@Composable
private fun AndroidDevicePageOwnRingingPreview() =
  RingPagePreview(
    PreviewScreen.FoldCover,
    ring = RingState.Ringing(start = 1762869980000L, fromLink = true),
  )
