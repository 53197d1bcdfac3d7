/*
 * Renders the Mac settings rows for file handling and the extended display. Each control reads its
 * current value from a settings object and reports user changes by wrapping them in a
 * MacSettingsEvent and passing it to onEvent, so these functions hold no state of their own.
 * Callbacks are remembered with onEvent as the key, so the same lambda instance is reused across
 * recompositions until the handler changes.
 */
package now.getlinked.settings.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.DropdownChip
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.display_codec_automatic
import now.getlinked.ui.resources.display_codec_h264
import now.getlinked.ui.resources.display_codec_hevc
import now.getlinked.ui.resources.display_frame_rate_value
import now.getlinked.ui.resources.files_settings_browse
import now.getlinked.ui.resources.files_settings_browse_body
import now.getlinked.ui.resources.files_settings_finder
import now.getlinked.ui.resources.files_settings_finder_body
import now.getlinked.ui.resources.files_settings_hidden
import now.getlinked.ui.resources.menu_browse_files
import org.jetbrains.compose.resources.stringResource

/**
 * Shows two switches and a browse button, with dividers between them.
 */
@Composable
private fun FilesCardContent(files: FilesSettings, onEvent: (MacSettingsEvent) -> Unit) {
    SwitchRow(
        title = stringResource(Res.string.files_settings_finder),
        subtitle = stringResource(Res.string.files_settings_finder_body),
        checked = files.showInFinder,
        onCheckedChange = remember(onEvent) {
            { checked -> onEvent(MacSettingsEvent.ShowInFinderChanged(checked)) }
        },
    )
    RowDivider()
    SwitchRow(
        title = stringResource(Res.string.files_settings_hidden),
        subtitle = null,
        checked = files.showHiddenFiles,
        onCheckedChange = remember(onEvent) {
            { checked -> onEvent(MacSettingsEvent.ShowHiddenFilesChanged(checked)) }
        },
    )
    RowDivider()
    // The only control in this row is the leading PillButton, and pressing it sends BrowseFiles
    // with no payload.
    ListRow(
        title = stringResource(Res.string.files_settings_browse),
        subtitle = stringResource(Res.string.files_settings_browse_body),
        leading = {
            PillButton(
                text = stringResource(Res.string.menu_browse_files),
                onClick = remember(onEvent) { { onEvent(MacSettingsEvent.BrowseFiles) } },
                icon = painterResource(DesignSystemRes.drawable.ic_folder),
                size = LinkTheme.density.smallControl,
            )
        },
    )
}

/**
 * Sends the raw position picked in the dropdown, so the index refers to the same list that
 * resolutionIndex indexes.
 */
@Composable
private fun ExtendedDisplayCardResolution(
    display: DisplaySettings,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    DropdownChip(
        label = display.resolutions,
        selectedIndex = display.resolutionIndex,
        onSelected = remember(onEvent) { { index -> onEvent(MacSettingsEvent.ResolutionSelected(index)) } },
    )
}

@Composable
private fun ExtendedDisplayCardFrameRate(
    display: DisplaySettings,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Each frame rate is formatted through the value string, and the list keeps its order, so
    // segment i stands for display.frameRates[i]. For example, with frameRates [30, 60], tapping
    // the second segment sends FrameRateSelected(1).
    Segmented(
        labels = display.frameRates.map { hz -> stringResource(Res.string.display_frame_rate_value, hz) },
        selectedIndex = display.frameRateIndex,
        onSelected = remember(onEvent) { { index -> onEvent(MacSettingsEvent.FrameRateSelected(index)) } },
    )
}

@Composable
private fun ExtendedDisplayCardCodec(
    display: DisplaySettings,
    onEvent: (MacSettingsEvent) -> Unit,
) {
    // Labels are in VideoCodecChoice entry order, so a segment index maps straight to an entry.
    val codecLabels = listOf(
        stringResource(Res.string.display_codec_automatic),
        stringResource(Res.string.display_codec_h264),
        stringResource(Res.string.display_codec_hevc),
    )
    // Ordinal and entries[index] are inverse mappings: tapping segment 2 sends entries[2], and if
    // the state then holds that entry, its ordinal 2 highlights the same segment. The label list
    // must therefore keep the same size as VideoCodecChoice.entries.
    Segmented(
        labels = codecLabels,
        selectedIndex = display.codec.ordinal,
        onSelected = remember(onEvent) {
            { index -> onEvent(MacSettingsEvent.CodecSelected(VideoCodecChoice.entries[index])) }
        },
    )
}

/**
 * This is a plain function, not a composable, so it can be called from any callback to report the
 * keep-awake switch.
 */
private fun ExtendedDisplayCardKeepMacAwakeChanged(
    onEvent: (MacSettingsEvent) -> Unit,
    checked: Boolean,
) {
    onEvent(MacSettingsEvent.KeepMacAwakeChanged(checked))
}
