/*
 * Composables for one account device row, whose action area switches on a shared editing flag.
 * While the flag is false, the row shows Mac feature actions and a rename pill, and the rename
 * pill sets the flag to true. While the flag is true, the row shows save and cancel pills, and
 * cancel sets it back to false. The rename field reads and writes a separate draft state and is
 * given the same save callback as the Save pill. Small helpers render a plain text label and wrap
 * it in a tooltip.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.designsystem.resources.ic_remote
import now.getlinked.designsystem.resources.ic_terminal
import now.getlinked.features.domain.FeatureId
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.lacks
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_rename
import now.getlinked.ui.resources.action_save
import now.getlinked.ui.resources.browse_files_title
import now.getlinked.ui.resources.remote_screen
import now.getlinked.ui.resources.terminal_title
import org.jetbrains.compose.resources.stringResource

@Composable
private fun RowScope.accountOnlyRowActions(
    editing: MutableState<Boolean>,
    small: Dp,
    save: () -> Unit,
    device: AccountDeviceRow,
    onRemote: () -> Unit,
    onBrowse: () -> Unit,
    onTerminal: () -> Unit,
) {
    // While editing, only Save and Cancel are shown, so the Mac actions and the rename pill are
    // hidden until editing ends.
    if (isEditing(editing)) {
        PillButton(
            stringResource(Res.string.action_save),
            save,
            style = PillStyle.Tonal,
            minHeightDp = small,
        )
        // Cancel only clears the editing flag; it does not call save or touch the draft.
        PillButton(
            stringResource(Res.string.action_cancel),
            { setEditing(editing, false) },
            style = PillStyle.Quiet,
            minHeightDp = small,
        )
    } else {
        // The Mac check below excludes paused devices, so a paused Mac shows the badge and the
        // rename pill but no Mac actions.
        if (device.paused) ProBadge()
        // A Mac offers remote screen, file browsing and terminal, each only when it reports the
        // feature ready; the Pro lock is layered on top.
        if (device.kind == AccountDeviceKind.Mac && !device.paused) {
            // Each action depends only on its own ready entry; for example, a Mac whose ready set
            // holds just Terminal shows one terminal action plus rename.
            if (FeatureId.RemoteScreen in device.ready) {
                MacRowAction(
                    DesignRes.drawable.ic_remote,
                    stringResource(Res.string.remote_screen),
                    "e2e:mac.remoteMac",
                    lacks(Capability.Remote),
                    onRemote,
                )
            }
            if (FeatureId.BrowseFiles in device.ready) {
                MacRowAction(
                    DesignRes.drawable.ic_folder,
                    stringResource(Res.string.browse_files_title),
                    "e2e:mac.browseMac",
                    lacks(Capability.BrowseFiles),
                    onBrowse,
                )
            }
            if (FeatureId.Terminal in device.ready) {
                MacRowAction(
                    DesignRes.drawable.ic_terminal,
                    stringResource(Res.string.terminal_title),
                    "e2e:mac.terminalMac",
                    lacks(Capability.Terminal),
                    onTerminal,
                )
            }
        }
        // Rename appears for every device kind, paused or not, whenever the row is not in editing
        // mode.
        val rename = stringResource(Res.string.action_rename)
        PillButton(
            rename,
            { setEditing(editing, true) },
            style = PillStyle.Quiet,
            minHeightDp = small,
        )
    }
}

@Composable
private fun ColumnScope.accountOnlyRowRename(
    save: () -> Unit,
    device: AccountDeviceRow,
    draft: MutableState<String>,
) {
    // The field receives the same save callback as the Save pill, so both ways of saving call the
    // same code.
    DeviceNameField(
        value = draftText(draft),
        placeholder = device.name,
        onValueChange = { onDraftChanged(draft, it) },
        onSave = save,
    )
}

@Composable
private fun macRowActionLabel(text: String) {
    Text(text)
}

/**
 * The TooltipScope receiver limits this helper to callers inside a tooltip scope.
 */
@Composable
private fun TooltipScope.macRowActionTooltip(label: String) {
    PlainTooltip { macRowActionLabel(label) }
}
