/*
 * Renders the action grid for one Android device. The tile list is the device's actions, followed
 * by one leave tile when the device allows leaving. The list is laid out four tiles per row.
 * Action tiles send a Run event straight away. The leave tile first asks for confirmation and
 * sends a Leave event only after it is confirmed. The only state is local to the leave tile:
 * whether its dialog is open and whether a leave is pending.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.components.loadingDim
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_leave_android_tile_title
import now.getlinked.ui.resources.sharing_guest_leave_tile_body
import org.jetbrains.compose.resources.stringResource

@Composable
private fun LeaveTile(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit, modifier: Modifier = Modifier) {
    // Started only when the dialog is confirmed. Its active flag then dims the tile's content
    // through loadingDim.
    val leaving = rememberPendingAction()
    var asking by remember { mutableStateOf(false) }
    val spacing = MaterialTheme.spacing
    val label = stringResource(Res.string.sharing_guest_leave_android_tile_title)
    // The dialog is composed only while asking is true. Both callbacks clear the flag first, so
    // the dialog closes either way. Confirm also starts the pending state before sending Leave
    // with this device's id.
    if (asking) {
        SharingGuestLeaveConfirmDialog(
            onDismiss = { asking = false },
            onConfirm = {
                asking = false
                leaving.start()
                onEvent(AndroidDeviceEvent.Leave(device.id))
            }
        )
    }

    // Clicking the card only opens the dialog and sends no event. The border is the error color at
    // 35% alpha.
    LinkCard(
        modifier = modifier.testTag("e2e:androidDevice.leave"),
        shape = LinkShapes.large,
        color = MaterialTheme.colorScheme.surfaceContainer,
        border = LinkBorderStroke(
            width = MaterialTheme.dimensions.borderThin,
            color = MaterialTheme.colorScheme.error.copy(alpha = 0.35f)
        ),
        onClick = { asking = true }
    ) {
        Column(
            modifier = Modifier.padding(spacing.s4).loadingDim(leaving.active),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
            horizontalAlignment = Alignment.Start
        ) {
            Surface(
                modifier = Modifier.size(LinkSizes.featureBadgeSmall),
                shape = CircleShape,
                color = MaterialTheme.colorScheme.error,
                contentColor = MaterialTheme.colorScheme.onError
            ) {
                Box(contentAlignment = Alignment.Center) {
                    // No content description is set because the tile's text gives the label.
                    Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null)
                }
            }
            Column(
                verticalArrangement = Arrangement.spacedBy(spacing.s0_5),
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = label,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.titleSmall
                )
                Text(
                    text = stringResource(Res.string.sharing_guest_leave_tile_body),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}

/**
 * The four-up action rows; a null entry in the tile list stands for the leave tile.
 */
@Composable
private fun ActionTiles(device: AndroidDeviceUiState, onEvent: (AndroidDeviceEvent) -> Unit) {
    // The null for the leave tile is added last, so the leave tile always comes after every
    // action.
    val tiles = buildList<AndroidAction?> {
        addAll(device.actions)
        if (device.canLeave) add(null)
    }
    // With no actions and canLeave false, nothing is emitted, not even the top padding.
    if (tiles.isEmpty()) return
    val tileContent: @Composable (Int, Modifier) -> Unit = { index, tile ->
        when (val action = tiles[index]) {
            null -> LeaveTile(device, onEvent, modifier = tile)
            else -> ActionTile(device, action, onEvent, modifier = tile)
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.s2_5), modifier = Modifier.padding(top = MaterialTheme.spacing.s4)) {
        // One index runs across all rows, and each row uses exactly four slots. For example, 6
        // tiles gives a first row with indexes 0 to 3 and a second row with 4 and 5 plus two
        // spacers. Index then reaches 8, which ends the loop.
        var index = 0
        while (index < tiles.size) {
            Row(horizontalArrangement = Arrangement.spacedBy(MaterialTheme.spacing.s2_5)) {
                for (column in 0 until 4) {
                    // Equal weights make every slot a quarter of the row. The spacers keep a short
                    // last row's tiles the same width as full rows.
                    val tile = Modifier.weight(1f)
                    if (index < tiles.size) {
                        tileContent(index, tile)
                    } else Spacer(modifier = tile)
                    // The index also advances for spacers, so after a partial row it is past the
                    // end and the while loop stops.
                    index += 1
                }
            }
        }
    }
}

@Composable
private fun ActionTile(
    device: AndroidDeviceUiState,
    action: AndroidAction,
    onEvent: (AndroidDeviceEvent) -> Unit,
    modifier: Modifier = Modifier
) {
    // A locked feature shows a lock, one that needs Pro shows the Pro badge.
    val badge: (@Composable () -> Unit)? = when {
        // The locked check comes first, so an action in both sets shows only the lock. The test
        // tag is built from the action's lowercased name.
        action in device.lockedActions -> { { LockBadge(Modifier.testTag("e2e:androidDevice.${action.name.lowercase()}.locked")) } }
        action in device.proActions -> { { ProBadge(modifier = Modifier.testTag("e2e:androidDevice.${action.name.lowercase()}.pro")) } }
        else -> null
    }
    // The click sends Run with the device id and action whatever badge is shown.
    ActionTileCard(
        action = action,
        badge = badge,
        onClick = { onEvent(AndroidDeviceEvent.Run(device.id, action)) },
        modifier = modifier
    )
}
