/*
 * Builds the pieces of an Android device hero card, and their previews, in Compose. The hero is
 * split into corner, art, body and action parts, each reading one AndroidDeviceUiState. The body
 * shows either a paused notice or the footer. The actions layout chooses between fixed lines and a
 * flowing grid, using the width the box allows. Previews pin the clock and screen size so renders
 * repeat, and the action badges carry test tags built from the action's name.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.find.domain.RingState
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_paused_body
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Previews the full ring page on the fold cover screen with the ring already found.
 */
@Preview
@Composable
private fun AndroidDevicePageOwnRingFoundPreview() =
    RingPagePreview(screen = PreviewScreen.FoldCover, ring = RingState.Found)

/**
 * Shared by the hero previews below, which differ only in the screen they pass.
 */
@Composable
private fun RingHeroPreview(screen: PreviewScreen) {
    // Fixed clock so time-dependent text renders the same on every run.
    CompositionLocalProvider(
        LocalClock provides FixedClock(1_762_870_000_000L),
    ) { RingHeroPreviewContent(screen) }
}

@Preview
@Composable
private fun AndroidDeviceHeroRingOnSmallPhonePreview() =
    RingHeroPreview(screen = PreviewScreen.SmallPhone)

@Preview
@Composable
private fun AndroidDeviceHeroRingOnDevicePreview() =
    RingHeroPreview(screen = PreviewScreen.Device)

// The owner's mark in the hero's corner.
@Composable
private fun AndroidHeroCorner(owner: DeviceOwner, device: AndroidDeviceUiState) {
    // page = false marks this as the hero's corner rather than the device page's.
    OwnerCorner(owner, device.id, page = false)
}

@Composable
private fun AndroidHeroArt(device: AndroidDeviceUiState, artModifier: Modifier) {
    DeviceArt(device.kind, artModifier, device.model)
}

@Composable
private fun AndroidHeroBody(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    // While paused, a line naming the owner replaces the actions.
    if (device.paused) {
        Text(
            stringResource(Res.string.sharing_guest_paused_body, device.owner?.firstName.orEmpty()),
            style = MaterialTheme.typography.bodySmall,
        )
    } else {
        // The tag string lets end-to-end tests find the connect control.
        AndroidDeviceFoot(device, onEvent, "e2e:home.peerConnect")
    }
}

// Tiles go in fixed lines when oneRow is set, otherwise they flow.
@Composable
private fun BoxWithConstraintsScope.AndroidDeviceActionsLayout(
    oneRow: Boolean,
    device: AndroidDeviceUiState,
    roomy: Boolean,
    onEvent: (AndroidDeviceEvent) -> Unit,
) {
    if (oneRow) {
        // Line width comes from the box's maxWidth, the action count, the roomy flag and the s2
        // spacing.
        val tilesPerLine = heroTilesPerRow(
            maxWidth,
            device.roundActions.size,
            roomy,
            LinkTheme.spacing.s2,
        )
        HeroTilesLines(actionTiles(device, onEvent), tilesPerLine)
    } else {
        // Columns are how many whole action widths fit in maxWidth, capped at the number of
        // actions; e.g. if maxWidth holds 3.75 action widths, toInt truncates to 3, and with only
        // two actions the cap lowers that to 2.
        val columns = (maxWidth / LinkSizes.androidActionWidth).toInt().coerceIn(1, device.roundActions.size)
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            maxItemsInEachRow = columns,
        ) {
            ActionButtons(device, onEvent)
        }
    }
}

/**
 * Tag pattern: an action named Ring yields "e2e:androidDevice.ring.locked".
 */
@Composable
private fun AndroidAction.ActionTileLockBadge() =
    LockBadge(Modifier.testTag("e2e:androidDevice.${name.lowercase()}.locked"))

/**
 * Uses the same tag naming as the lock badge, but ends in ".pro".
 */
@Composable
private fun AndroidAction.ActionTileProBadge() =
    ProBadge(Modifier.testTag("e2e:androidDevice.${name.lowercase()}.pro"))
