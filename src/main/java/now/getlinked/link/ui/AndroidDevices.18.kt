/*
 * Renders one AndroidDeviceUiState twice, passing the same state to two different fold-cover
 * composables so both views draw from one source.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen

// Content of CardBesidePage: two fold-cover previews side by side.
@Composable
private fun cardBesidePageRow(
    device: AndroidDeviceUiState,
) {
    // Start arrangement and Top alignment keep the previews packed at the start edge and
    // top-aligned even if their heights differ.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        PreviewOnScreen(PreviewScreen.FoldCover, false) { cardBesidePageFoldCoverOne(device) }
        // Order matters: the second composable always appears after the first.
        PreviewOnScreen(PreviewScreen.FoldCover, false) { cardBesidePageFoldCoverTwo(device) }
    }
}
