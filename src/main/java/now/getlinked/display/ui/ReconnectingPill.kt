package now.getlinked.display.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ButtonSpinner
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_stop
import now.getlinked.ui.resources.stage_reconnecting
import org.jetbrains.compose.resources.stringResource

/**
 * A floating pill over a live picture while its link reconnects, with a Stop button that gives
 * up; [stoppable] false leaves only the notice.
 */
@Composable
fun ReconnectingPill(modifier: Modifier = Modifier, onStop: () -> Unit, stoppable: Boolean = true) {
    val spacing = LinkTheme.spacing
    Row(
        modifier = modifier
            .padding(spacing.s3)
            .background(LinkTheme.colors.surfaceHigh, LinkTheme.shapes.pill)
            .padding(horizontal = spacing.s4, vertical = spacing.s2),
        horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        ButtonSpinner()
        Text(stringResource(Res.string.stage_reconnecting), style = MaterialTheme.typography.labelLarge)
        if (stoppable) {
            PillButton(stringResource(Res.string.camera_stop), onStop, style = PillStyle.Quiet, height = LinkTheme.density.smallControl)
        }
    }
}
