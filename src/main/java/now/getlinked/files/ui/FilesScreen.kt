/*
 * The Files window: the devices that serve files down the side, and on the right the open folder
 * of the chosen one, with a toolbar (up, search, refresh, new folder, upload, download and delete
 * of the chosen entries), the entries in name, size and modified columns, and a footer with the
 * selection, the copies under way and the hidden-files switch. A folder opens on a double click;
 * a click chooses an entry. Every action goes out as a FilesEvent.
 */
package now.getlinked.files.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.LoadingIndicator
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.TonalTextField
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_arrow_up
import now.getlinked.designsystem.resources.ic_document
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.designsystem.resources.ic_folder_add
import now.getlinked.designsystem.resources.ic_refresh
import now.getlinked.designsystem.resources.ic_search
import now.getlinked.files.domain.DeviceFile
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.files_clear_search
import now.getlinked.ui.resources.files_column_modified
import now.getlinked.ui.resources.files_column_name
import now.getlinked.ui.resources.files_column_size
import now.getlinked.ui.resources.files_copying_to_device
import now.getlinked.ui.resources.files_copying_to_mac
import now.getlinked.ui.resources.files_delete
import now.getlinked.ui.resources.files_device
import now.getlinked.ui.resources.files_download_count
import now.getlinked.ui.resources.files_empty
import now.getlinked.ui.resources.files_new_folder
import now.getlinked.ui.resources.files_no_device
import now.getlinked.ui.resources.files_refresh
import now.getlinked.ui.resources.files_search
import now.getlinked.ui.resources.files_search_empty_body
import now.getlinked.ui.resources.files_search_empty_title
import now.getlinked.ui.resources.files_selected_count
import now.getlinked.ui.resources.files_show_hidden
import now.getlinked.ui.resources.files_up
import now.getlinked.ui.resources.files_upload
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** How the modified column writes a time. */
private val Modified = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm")

@Composable
fun FilesScreen(state: FilesUiState, onEvent: (FilesEvent) -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    Row(modifier.fillMaxSize().testTag("e2e:files.window")) {
        Column(
            Modifier.width(220.dp).fillMaxHeight().background(LinkTheme.colors.well).padding(spacing.s3),
            verticalArrangement = Arrangement.spacedBy(spacing.s1),
        ) {
            Text(stringResource(Res.string.files_device), style = MaterialTheme.typography.labelLarge, color = LinkTheme.colors.text2)
            state.devices.forEach { device ->
                ListRow(
                    title = device.name,
                    selected = device.id == state.device,
                    onClick = { onEvent(FilesEvent.PickDevice(device.id)) },
                    modifier = Modifier.testTag("e2e:files.device.${device.id}"),
                )
            }
        }
        Column(Modifier.weight(1f).fillMaxHeight().padding(spacing.s3), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            if (state.device == null) {
                EmptyState(title = stringResource(Res.string.files_no_device), modifier = Modifier.fillMaxSize())
                return@Column
            }
            Toolbar(state, onEvent)
            Box(Modifier.weight(1f).fillMaxWidth()) { Folder(state, onEvent) }
            Footer(state, onEvent)
        }
    }
}

@Composable
private fun Toolbar(state: FilesUiState, onEvent: (FilesEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.CenterVertically) {
        IconPillButton(
            painterResource(DesignRes.drawable.ic_arrow_up),
            stringResource(Res.string.files_up),
            { onEvent(FilesEvent.Up) },
            enabled = state.canGoUp,
        )
        Text(state.folder, Modifier.weight(1f), style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.StartEllipsis)
        Icon(painterResource(DesignRes.drawable.ic_search), null, Modifier.size(spacing.s4), tint = LinkTheme.colors.text2)
        TonalTextField(
            state.search,
            { onEvent(FilesEvent.Search(it)) },
            Modifier.width(200.dp).testTag("e2e:files.search"),
            placeholder = stringResource(Res.string.files_search),
        )
        IconPillButton(painterResource(DesignRes.drawable.ic_refresh), stringResource(Res.string.files_refresh), { onEvent(FilesEvent.Refresh) })
        IconPillButton(painterResource(DesignRes.drawable.ic_folder_add), stringResource(Res.string.files_new_folder), { onEvent(FilesEvent.NewFolder) })
        PillButton(stringResource(Res.string.files_upload), { onEvent(FilesEvent.Upload) }, style = PillStyle.Tonal)
        if (state.selected.isNotEmpty()) {
            PillButton(
                stringResource(Res.string.files_download_count, state.selected.size.toString()),
                { onEvent(FilesEvent.Download) },
                Modifier.testTag("e2e:files.download"),
                style = PillStyle.Primary,
            )
            PillButton(stringResource(Res.string.files_delete), { onEvent(FilesEvent.Delete) }, style = PillStyle.Danger)
        }
    }
}

@Composable
private fun Folder(state: FilesUiState, onEvent: (FilesEvent) -> Unit) {
    val shown = state.shown
    when {
        state.loading && state.entries.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoadingIndicator() }
        shown.isEmpty() && state.search.isNotBlank() -> EmptyState(
            title = stringResource(Res.string.files_search_empty_title),
            body = stringResource(Res.string.files_search_empty_body),
            modifier = Modifier.fillMaxSize(),
            action = { PillButton(stringResource(Res.string.files_clear_search), { onEvent(FilesEvent.Search("")) }, style = PillStyle.Ghost) },
        )
        shown.isEmpty() -> EmptyState(title = stringResource(Res.string.files_empty), modifier = Modifier.fillMaxSize())
        else -> Column {
            EntryRow(
                stringResource(Res.string.files_column_name),
                stringResource(Res.string.files_column_size),
                stringResource(Res.string.files_column_modified),
                header = true,
            )
            LazyColumn(Modifier.fillMaxSize().testTag("e2e:files.list")) {
                items(shown, key = { it.path }) { file ->
                    val chosen = file.path in state.selected
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .background(if (chosen) LinkTheme.colors.selected else LinkTheme.colors.window)
                            .combinedClickable(
                                onDoubleClick = { onEvent(FilesEvent.Open(file.path)) },
                                onClick = { onEvent(FilesEvent.Select(file.path, !chosen)) },
                            )
                            .testTag("e2e:files.entry.${file.name}"),
                    ) {
                        EntryRow(file.name, if (file.folder) "—" else sizeText(file.size), modifiedText(file), folder = file.folder)
                    }
                }
            }
        }
    }
}

/** One line of the columns; [folder] picks the folder icon, [header] the caption style. */
@Composable
private fun EntryRow(name: String, size: String, modified: String, folder: Boolean = false, header: Boolean = false) {
    val spacing = LinkTheme.spacing
    val style = if (header) MaterialTheme.typography.labelMedium else MaterialTheme.typography.bodyMedium
    val colour = if (header) LinkTheme.colors.text2 else LinkTheme.colors.onSurface
    Row(
        Modifier.fillMaxWidth().padding(horizontal = spacing.s2, vertical = spacing.s1_5),
        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (!header) {
            Icon(
                painterResource(if (folder) DesignRes.drawable.ic_folder else DesignRes.drawable.ic_document),
                null,
                Modifier.size(spacing.s4),
                tint = LinkTheme.colors.text2,
            )
        }
        Text(name, Modifier.weight(1f), style = style, color = colour, maxLines = 1, overflow = TextOverflow.Ellipsis)
        Text(size, Modifier.width(90.dp), style = style, color = colour)
        Text(modified, Modifier.width(150.dp), style = style, color = colour)
    }
}

@Composable
private fun Footer(state: FilesUiState, onEvent: (FilesEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing.s3), verticalAlignment = Alignment.CenterVertically) {
        val notes = listOfNotNull(
            state.selected.size.takeIf { it > 0 }?.let { stringResource(Res.string.files_selected_count, it.toString()) },
            state.copyingToMac.takeIf { it > 0 }?.let { pluralStringResource(Res.plurals.files_copying_to_mac, it, it) },
            state.copyingToDevice.takeIf { it > 0 }?.let { pluralStringResource(Res.plurals.files_copying_to_device, it, it) },
        )
        Text(notes.joinToString(" · "), Modifier.weight(1f), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
        SwitchRow(
            title = stringResource(Res.string.files_show_hidden),
            checked = state.showHidden,
            onCheckedChange = { onEvent(FilesEvent.ShowHidden(it)) },
            modifier = Modifier.width(240.dp),
        )
    }
}

/** [bytes] in the largest unit that keeps the number at least 1, one decimal past KB. */
internal fun sizeText(bytes: Long): String {
    val units = listOf("KB", "MB", "GB", "TB")
    if (bytes < 1024) return "$bytes B"
    var value = bytes / 1024.0
    var unit = 0
    while (value >= 1024 && unit < units.lastIndex) {
        value /= 1024
        unit++
    }
    return "%.1f %s".format(java.util.Locale.ROOT, value, units[unit])
}

/** When [file] was last changed, in this machine's zone; blank when the device did not say. */
private fun modifiedText(file: DeviceFile): String =
    if (file.modifiedMs <= 0) "" else Modified.format(Instant.ofEpochMilli(file.modifiedMs).atZone(ZoneId.systemDefault()))
