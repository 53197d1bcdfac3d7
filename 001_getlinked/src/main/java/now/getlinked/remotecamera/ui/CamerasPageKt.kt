/*
 * Chooses between two layouts for the cameras page based on the Mac flag. The state, event
 * handler, the two Function4 slots and the saved place are passed straight through to the body
 * composables without being read here; only the branch decides which extra arguments they receive.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlin.jvm.functions.Function4
import now.getlinked.browsefiles.ui.BrowseSavedPlace
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.cameras_subtitle
import now.getlinked.ui.resources.cameras_title
import org.jetbrains.compose.resources.stringResource

// Page body: on Mac the cameras screen fills the window under its own header row,
// otherwise the device page wraps the same content.
@Composable
private fun CamerasPageLayout(
    onMac: Boolean,
    onClose: () -> Unit,
    spacing: LinkSpacing,
    state: CamerasUiState,
    onEvent: (CamerasEvent) -> Unit,
    video: Function4<*, *, *, *>,
    apkNote: Function4<*, *, *, *>,
    savedPlace: BrowseSavedPlace,
    watch: WatchUiState,
) {
    // onClose is used only in the non-Mac branch, and watch only reaches camerasPageContent, so
    // neither has any effect on Mac.
    if (onMac) {
        Column(Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(spacing.s4),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing.s2),
            ) {
                // weight(1f) gives the title block all leftover row width, which pushes the
                // settings button to the trailing edge. The title-to-subtitle gap uses
                // LinkSpacing.s0_5 directly rather than the spacing parameter.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(LinkSpacing.s0_5)) {
                    Text(stringResource(Res.string.cameras_title), style = MaterialTheme.typography.headlineSmall)
                    Text(
                        stringResource(Res.string.cameras_subtitle),
                        style = MaterialTheme.typography.bodyMedium,
                        color = LinkTheme.colors.text2,
                    )
                }
                SettingsButton(onEvent)
            }
            // The Mac body gets a literal false in its sixth argument and no padding values,
            // because no page scaffold sits around it here.
            CamerasBody(state, onEvent, video, onMac, apkNote, false, savedPlace)
        }
    } else {
        // DevicePage supplies padding values to its content lambda, and they are forwarded so the
        // content can lay out clear of the page's own chrome.
        DevicePage(stringResource(Res.string.cameras_title), onClose) { paddingValues ->
            camerasPageContent(spacing, state, onEvent, video, onMac, apkNote, watch, savedPlace, paddingValues)
        }
    }
}
