/*
 * Builds the cameras page from composables. A preview helper shows the localized subtitle on
 * sample screens. The main content stacks a header row, made of a feature badge and the subtitle,
 * above CamerasBody. The watch content gives the padded area to WatchSection. State, hosts and
 * event callbacks come from the caller and are passed on unchanged; showWatch is the only value
 * worked out here.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.browsefiles.ui.BrowseSavedPlace
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.remotecamera.domain.WatchAccess
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.cameras_subtitle
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The two preview functions below share this body, so the only thing that changes between them is
 * the screen that PreviewOnScreen lays it out on.
 */
@Composable
private fun CamerasPhoneOn(screen: PreviewScreen) {
    PreviewOnScreen(screen) {
        Text(text = stringResource(Res.string.cameras_subtitle))
    }
}

@Preview
@Composable
private fun CamerasPhoneOnSmallPhonePreview() {
    CamerasPhoneOn(PreviewScreen.SmallPhone)
}

@Preview
@Composable
private fun CamerasPhoneOnPhoneLandscapePreview() {
    CamerasPhoneOn(PreviewScreen.PhoneLandscape)
}

@Composable
private fun CamerasPageContent(
    spacing: LinkSpacing,
    state: CamerasUiState,
    onEvent: (CamerasUiEvent) -> Unit,
    video: VideoHosts,
    onMac: Boolean,
    apkNote: ApkNoteHost,
    watch: WatchUiState,
    savedPlace: BrowseSavedPlace,
    padding: PaddingValues,
) {
    // fillMaxSize runs before padding, so the caller's insets sit inside the full area rather than
    // shrinking the space that gets filled.
    Column(
        modifier = Modifier.fillMaxSize().padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The header is indented by s4 on both sides and gets s3 below it. spacedBy puts s3
        // between the badge and the text.
        Row(
            modifier = Modifier.padding(
                start = spacing.s4,
                end = spacing.s4,
                bottom = spacing.s3,
            ),
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            FeatureBadge(feature = Feature.Cameras, size = LinkSizes.featureBadgeSmall)
            Text(
                text = stringResource(Res.string.cameras_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.text2,
            )
        }
        // Example of the flag: if viewerOnly is false and access is Nobody, showWatch is true. If
        // viewerOnly is true, it is false whatever the access is.
        CamerasBody(
            state = state,
            onEvent = onEvent,
            video = video,
            onMac = onMac,
            apkNote = apkNote,
            // Only when not viewer-only and nobody may watch.
            showWatch = !state.viewerOnly && watch.access == WatchAccess.Nobody,
            savedPlace = savedPlace,
        )
    }
}

@Composable
private fun CamerasWatchContent(
    watch: WatchUiState,
    onWatchEvent: (WatchEvent) -> Unit,
    padding: PaddingValues,
) {
    // WatchEvent values go straight to onWatchEvent, and nothing here changes them.
    WatchSection(
        watch = watch,
        onEvent = onWatchEvent,
        modifier = Modifier.fillMaxSize().padding(padding),
    )
}
