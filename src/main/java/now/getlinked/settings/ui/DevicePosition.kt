/*
 * Picks the screen edge a device sits at beside the Mac: the Mac's screen in the middle and one
 * slot on each edge, the picked slot showing the device. A press on a slot hands its edge to
 * onSelected; the picker holds no state of its own.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import now.getlinked.connection.ui.DeviceKind
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.input.domain.ScreenEdge
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.connect_help_kind_mac
import org.jetbrains.compose.resources.stringResource

/** The edge [deviceName] sits at beside the Mac's screen [macScreen] (the Mac itself when null). */
@Composable
fun DevicePosition(
    side: ScreenEdge,
    onSelected: (ScreenEdge) -> Unit,
    deviceName: String,
    deviceKind: DeviceKind,
    modifier: Modifier = Modifier,
    macScreen: String? = null,
) {
    val s = LinkTheme.spacing
    Column(
        modifier = modifier.testTag("e2e:settings.devicePosition"),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(s.s1_5),
    ) {
        EdgeSlot(ScreenEdge.Top, side, deviceName, deviceKind, onSelected)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(s.s1_5)) {
            EdgeSlot(ScreenEdge.Left, side, deviceName, deviceKind, onSelected)
            Box(
                modifier = Modifier
                    .size(width = 132.dp, height = 84.dp)
                    .clip(LinkTheme.shapes.sm)
                    .background(LinkTheme.colors.surfaceHigh)
                    .border(1.dp, LinkTheme.colors.strokeStrong, LinkTheme.shapes.sm),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = macScreen ?: stringResource(UiRes.string.connect_help_kind_mac),
                    style = MaterialTheme.typography.labelMedium,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            EdgeSlot(ScreenEdge.Right, side, deviceName, deviceKind, onSelected)
        }
        EdgeSlot(ScreenEdge.Bottom, side, deviceName, deviceKind, onSelected)
    }
}

@Composable
private fun EdgeSlot(
    edge: ScreenEdge,
    side: ScreenEdge,
    deviceName: String,
    kind: DeviceKind,
    onSelected: (ScreenEdge) -> Unit,
) {
    val picked = edge == side
    val colors = LinkTheme.colors
    val upright = edge == ScreenEdge.Left || edge == ScreenEdge.Right
    Box(
        modifier = Modifier
            .size(width = if (upright) 56.dp else 132.dp, height = if (upright) 84.dp else 40.dp)
            .clip(LinkTheme.shapes.sm)
            .background(if (picked) colors.selected else colors.well)
            .border(1.dp, if (picked) colors.primary else colors.stroke, LinkTheme.shapes.sm)
            .clickable { onSelected(edge) }
            .testTag("e2e:settings.devicePosition.${edge.name.lowercase()}"),
        contentAlignment = Alignment.Center,
    ) {
        if (picked) {
            Icon(
                painter = painterResource(if (kind == DeviceKind.Phone) Res.drawable.ic_phone else Res.drawable.ic_device),
                contentDescription = deviceName,
                tint = colors.onSelected,
                modifier = Modifier.size(LinkTheme.spacing.s5),
            )
        }
    }
}
