/*
 * Wraps the shared included-note content in MacTheme for a dialog window, passing the caller's
 * close handler through unchanged.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.DialogWindowScope
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.IncludedNoteContent
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.includedLead
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_title
import org.jetbrains.compose.resources.stringResource

// Content of the included-note dialog window: names the webcam or the capability in the lead text.
@Composable
internal fun DialogWindowScope.IncludedNoteWindowContent(
    webcam: Boolean, capability: Capability, onClose: () -> Unit,
) {
    MacTheme {
        // When webcam is true the capability argument is ignored and the camera title is used;
        // otherwise capabilityName supplies the text.
        val s = if (webcam) stringResource(Res.string.camera_title) else capabilityName(capability)
        // The chosen name feeds includedLead, which builds the lead text.
        IncludedNoteContent(includedLead(s), onClose)
    }
}
