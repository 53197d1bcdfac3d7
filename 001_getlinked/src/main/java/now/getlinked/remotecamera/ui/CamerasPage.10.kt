/*
 * Two private composables for a cameras screen. One is a card shown when cameras are off: an icon
 * and title row, a body text, and a button that calls its onChoose callback. The other is a
 * full-width box that pins a pill-shaped clickable row to its bottom centre. A tap on that row
 * sends SelectTalkCamera with the id of the state's talkCamera, and the caller supplies the row's
 * content.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import now.getlinked.designsystem.LinkShapes
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_cameras
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.cameras_off_body
import now.getlinked.ui.resources.cameras_off_choose_camera
import now.getlinked.ui.resources.cameras_off_title
import org.jetbrains.compose.resources.stringResource

@Composable
private fun LookingOffCard(onChoose: () -> Unit, modifier: Modifier = Modifier) {
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing
    Surface(modifier = modifier) {
        Column(
            modifier = Modifier.padding(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
            ) {
                // The icon is decorative (null contentDescription), so screen readers skip it. The
                // title next to it carries the meaning.
                Icon(
                    painter = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_camera),
                    contentDescription = null,
                    modifier = Modifier.size(LinkSizes.actionTileIcon),
                    tint = colors.warning,
                )
                // weight(1f) gives the title all the width left after the icon, so long titles
                // wrap instead of pushing the icon off the row.
                Text(stringResource(Res.string.cameras_off_title), modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
            }
            Text(stringResource(Res.string.cameras_off_body), color = colors.text2, style = MaterialTheme.typography.bodyMedium)
            // FlowRow lets the action wrap onto its own line when the card is too narrow.
            FlowRow {
                TertiaryActionButton(text = Res.string.cameras_off_choose_camera, icon = now.getlinked.designsystem.resources.Res.drawable.ic_cameras, onClick = onChoose)
            }
        }
    }
}

@Composable
private fun TalkOnSpace(
    state: CamerasUiState,
    onEvent: (CamerasEvent) -> Unit,
    modifier: Modifier,
    content: @Composable () -> Unit,
) {
    // remember keeps one interaction source across recompositions, so the ripple's pressed state
    // is not lost mid-gesture.
    val interaction = remember { MutableInteractionSource() }
    Box(
        modifier = modifier.fillMaxWidth().semantics { role = Role.Button },
        contentAlignment = Alignment.BottomCenter,
    ) {
        // Modifier order matters here. The outer padding spaces the pill from the box edge. The
        // clip comes before clickable so the ripple stays inside the pill shape. The inner padding
        // sits inside the click area, so the whole padded pill is tappable.
        Row(
            modifier = Modifier
                .padding(LinkTheme.spacing.s2)
                .clip(LinkShapes.pill)
                .clickable(
                    interactionSource = interaction,
                    indication = ripple(),
                    role = Role.Button,
                    onClick = { onEvent(CamerasEvent.SelectTalkCamera(state.talkCamera.id)) },
                )
                .padding(LinkTheme.spacing.s4),
            verticalAlignment = Alignment.CenterVertically,
        ) { content() }
    }
}
