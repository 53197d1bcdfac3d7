/*
 * Builds the parts of a settings row for a shared device: a tonal action button with an optional
 * Pro star, a tile with the device form icon and owner initials, a status line, and an entry for a
 * "more" menu. The status line comes from SharedDeviceState. The menu's open flag lives in a
 * MutableState that the caller owns and passes in, and the helpers read and write it through
 * property delegation.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.connection.ui.icon
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.devicesharing.application.SharedDeviceState
import now.getlinked.devicesharing.ui.form
import now.getlinked.devicesharing.ui.tileOwner
import now.getlinked.link.application.rowReachNote
import now.getlinked.link.ui.DeviceStatusLine
import now.getlinked.link.ui.DeviceTile
import now.getlinked.link.ui.ProStar
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_paused
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource

/**
 * The label is also the button's content description, and the tag lets tests find each action.
 */
@Composable
private fun RowActionContent(
    icon: DrawableResource,
    label: String,
    onClick: () -> Unit,
    tag: String,
    badged: Boolean
) {
    // A Pro-only action carries the star badge at the bottom-end corner of the button.
    Box(contentAlignment = Alignment.TopStart) {
        IconPillButton(
            painter = painterResource(icon),
            contentDescription = label,
            onClick = onClick,
            modifier = Modifier.testTag(tag),
            style = PillStyle.Tonal,
            size = LinkTheme.density.smallControl
        )
        // Aligning the star to BottomEnd overrides the Box's TopStart default, so the star
        // overlaps the button's corner.
        if (badged) ProStar(Modifier.align(Alignment.BottomEnd))
    }
}

@Composable
private fun SharedDeviceRowTile(tv: SharedDeviceState) {
    DeviceTile(
        icon = icon(DeviceKind.Device, tv.form),
        initials = tileOwner(tv)
    )
}

@Composable
private fun SharedDeviceRowStatus(tv: SharedDeviceState, now: Long) {
    // With vitalsAt null, presence depends only on the connected flag and the caller's current
    // time.
    val presence = DevicePresence.of(tv.connected, vitalsAt = null, now = now)
    val pausedText = stringResource(Res.string.sharing_guest_paused)
    // Paused text and reach note never appear together: a paused share shows only the pause label,
    // otherwise the reach note comes from reach, failure and connected.
    DeviceStatusLine(
        presence,
        label = tv.connection,
        paused = if (tv.paused) pausedText else null,
        reach = if (tv.paused) null else rowReachNote(
            tv.reach, tv.failure, connected = tv.connected
        )
    )
}

private fun isMoreMenuOpen(openDelegate: MutableState<Boolean>): Boolean {
    var open by openDelegate
    return open
}

/**
 * Writing through the delegate updates the shared state, so Compose recomposes anything that reads
 * it.
 */
private fun setMoreMenuOpen(openDelegate: MutableState<Boolean>, value: Boolean) {
    var open by openDelegate
    open = value
}

@Composable
private fun ColumnScope.MoreMenuItem(onJoin: () -> Unit, openDelegate: MutableState<Boolean>) {
    // The label is hard-coded rather than a string resource, and tapping it sets the menu flag to
    // false before onJoin runs.
    DropdownMenuItem(
        text = { Text("Join this link to a device") },
        onClick = {
            setMoreMenuOpen(openDelegate, false)
            onJoin()
        }
    )
}
