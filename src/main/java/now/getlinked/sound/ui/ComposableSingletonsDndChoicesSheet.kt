/*
 * Renders a preview of DndChoicesOverlay on a Wallpaper, framed as a phone screen in landscape
 * with button-style system bars sized by LinkSizes.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.PreviewBars
import now.getlinked.designsystem.components.PreviewSystemBars
import now.getlinked.designsystem.components.Wallpaper

@Preview
@Composable
private fun DndChoicesSheetPhoneLandscapePreview() {
    PreviewSystemBars(
        modifier = Modifier.size(LinkSizes.phoneLandscapeScreen),
        bars = PreviewBars.phoneLandscapeButtons,
        content = systemBarsPreview,
    )
}

private val systemBarsPreview: @Composable BoxScope.() -> Unit = {
    Wallpaper {
        // Empty click and dismiss handlers keep the preview static, and displayFold is set to true
        // so only that case of the overlay is shown.
        DndChoicesOverlay(
            displayFold = true,
            onClick = {},
            onDismiss = {},
        )
    }
}
