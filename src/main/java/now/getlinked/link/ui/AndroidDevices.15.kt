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
