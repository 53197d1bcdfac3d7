/*
 * Draws the camera panel's header row from a CameraUiState: a one-line title that fills the spare
 * width, then chips showing whether other apps are using the camera and whether it is live or off.
 */
package now.getlinked.camera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.camera_in_use
import now.getlinked.ui.resources.camera_live
import now.getlinked.ui.resources.camera_off
import now.getlinked.ui.resources.camera_title
import org.jetbrains.compose.resources.stringResource

/**
 * Stateless: the caller owns the CameraUiState, and only its appsUsing and status fields affect
 * what is drawn.
 */
@Composable
private fun TitleRow(state: CameraUiState) {
  Row(
    modifier = Modifier.fillMaxWidth().padding(horizontal = TextInset, vertical = 2.dp),
    horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    verticalAlignment = Alignment.CenterVertically,
  ) {
    // weight(1f) gives the title whatever width the chips leave, and maxLines = 1 stops a long
    // title from making the row taller.
    Text(stringResource(Res.string.camera_title), modifier = Modifier.weight(1f), maxLines = 1, style = MaterialTheme.typography.titleSmall)
    // Shown regardless of status, so it can sit beside either the live chip or the off chip.
    if (state.appsUsing) Chip(text = stringResource(Res.string.camera_in_use), style = ChipStyle.Primary)
    // Any status other than Live falls to the off chip, so exactly one of these two chips always
    // appears.
    if (state.status == CameraStatus.Live) {
      Chip(
        text = stringResource(Res.string.camera_live),
        style = ChipStyle.Primary,
        leading = { Box(modifier = Modifier.size(8.dp).clip(CircleShape).background(MaterialTheme.colorScheme.onPrimary)) },
      )
    } else {
      // Uses the default chip style and has no leading dot, unlike the Primary live chip.
      Chip(text = stringResource(Res.string.camera_off))
    }
  }
}
