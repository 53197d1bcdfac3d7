/*
 * A device's row in a segmented list: its tile, its name, a status line under the name, and at
 * the end a connect toggle or other trailing content; more content (action pills) may follow under
 * the row. The connect toggle is described by a DeviceConnect: connected or not, a connect under
 * way, a failed one, or an action the plan locks.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.typography
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_row_connect
import now.getlinked.ui.resources.home_row_disconnect
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource

/**
 * A device row's connect toggle: [connected] offers disconnecting, otherwise connecting;
 * [connecting] shows the attempt under way, [failed] that the last one did not get through.
 * [nearby] marks a device heard nearby; [lockedAction] a connect the plan does not include.
 */
class DeviceConnect(
    val icon: DrawableResource,
    val connected: Boolean,
    val connecting: Boolean,
    val onConnect: () -> Unit,
    val onDisconnect: () -> Unit,
    val failed: Boolean = false,
    val nearby: Boolean = false,
    val lockedAction: Boolean = false,
)

/** The pill that connects or disconnects the device [name], as [connect] says. */
@Composable
fun DeviceConnectToggle(name: String, connect: DeviceConnect, modifier: Modifier = Modifier) {
    val label = stringResource(if (connect.connected) Res.string.home_row_disconnect else Res.string.home_row_connect)
    PillButton(
        text = label,
        onClick = if (connect.connected) connect.onDisconnect else connect.onConnect,
        modifier = modifier.testTag(if (connect.connected) "e2e:row.disconnect:$name" else "e2e:row.connect:$name"),
        style = when {
            connect.connected -> PillStyle.Disconnect
            connect.failed -> PillStyle.Danger
            connect.nearby -> PillStyle.Primary
            else -> PillStyle.Tonal
        },
        icon = painterResource(connect.icon),
        busy = connect.connecting,
        pro = connect.lockedAction,
    )
}

/** A device's small square tile; [current] marks this device, [paused] dims a paused one. */
@Composable
fun DeviceTile(icon: Painter, modifier: Modifier = Modifier, current: Boolean = false, paused: Boolean = false) {
    Surface(
        modifier = modifier.size(44.dp).alpha(if (paused) 0.5f else 1f),
        shape = RoundedCornerShape(12.dp),
        color = if (current) LinkTheme.colors.primaryContainer else LinkTheme.colors.surfaceHigh,
        contentColor = if (current) LinkTheme.colors.onPrimaryContainer else LinkTheme.colors.onSurface,
    ) {
        Image(icon, contentDescription = null, modifier = Modifier.padding(10.dp))
    }
}

/**
 * A device's row. [shape] is the segment's shape inside a segmented list; [onClick] makes the whole
 * row a button; [subtitle] is a line under the name; [outOfReach] dims the row; [trailing] and
 * [connect] sit at the row's end; [content] follows under the row.
 */
@Composable
fun DeviceListItem(
    name: String,
    icon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = LinkTheme.shapes.card,
    status: (@Composable () -> Unit)? = null,
    subtitle: String? = null,
    onClick: (() -> Unit)? = null,
    outOfReach: Boolean = false,
    trailing: (@Composable () -> Unit)? = null,
    connect: (@Composable () -> Unit)? = null,
    content: (@Composable ColumnScope.() -> Unit)? = null,
) {
    val spacing = LinkTheme.spacing
    val colors = LinkTheme.colors
    val surface = Modifier.fillMaxWidth().then(modifier)
    val body: @Composable () -> Unit = {
        Column(Modifier.padding(spacing.s3), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s3)) {
                Column(Modifier.alpha(if (outOfReach) 0.5f else 1f)) { icon() }
                Column(Modifier.weight(1f).alpha(if (outOfReach) 0.5f else 1f)) {
                    Text(name, style = LinkTheme.typography.titleMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    subtitle?.let { Text(it, style = LinkTheme.typography.bodySmall, color = colors.text2, maxLines = 1) }
                    status?.invoke()
                }
                trailing?.invoke()
                connect?.invoke()
            }
            content?.invoke(this)
        }
    }
    if (onClick != null) {
        Surface(onClick = onClick, modifier = surface, shape = shape, color = colors.surfaceLow, contentColor = colors.onSurface) { body() }
    } else {
        Surface(modifier = surface, shape = shape, color = colors.surfaceLow, contentColor = colors.onSurface) { body() }
    }
}
