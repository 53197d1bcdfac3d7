/*
 * Previews the calls pane on a wallpaper in two states: the sample recents state unchanged, and a
 * variant with no active call and a feature-access block. Each frame fixes a 900 by 640 box
 * matching its annotation and calls a BoxScope helper inside the Wallpaper content, and all events
 * are ignored.
 */
package now.getlinked.calls.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.designsystem.components.Wallpaper

@Composable
private fun BoxScope.CallsPanePreview() {
    CallsPane(
        state = CallsSamples.recents,
        onEvent = { },
    )
}

@LinkPreview(
    widthDp = 900,
    heightDp = 640,
)
@Composable
private fun CallsPanePreviewFrame() {
    Wallpaper(modifier = Modifier.size(width = 900.dp, height = 640.dp)) {
        CallsPanePreview()
    }
}

@Composable
private fun BoxScope.CallsPaneFeaturePreview() {
    // Clearing activeCall and setting a block that needs the phone permission shows the pane while
    // calls access is blocked on the named device.
    CallsPane(
        state = CallsSamples.recents.copy(
            activeCall = null,
            feature = FeatureAccessUiState(
                feature = DeviceFeature.Calls,
                deviceName = "Pixel 10 Pro Fold",
                block = FeatureBlock.NeedsPermission(DevicePermission.Phone),
            ),
        ),
        onEvent = { },
    )
}

@LinkPreview(
    widthDp = 900,
    heightDp = 640,
)
@Composable
private fun CallsPaneFeaturePreviewFrame() {
    Wallpaper(modifier = Modifier.size(width = 900.dp, height = 640.dp)) {
        CallsPaneFeaturePreview()
    }
}
