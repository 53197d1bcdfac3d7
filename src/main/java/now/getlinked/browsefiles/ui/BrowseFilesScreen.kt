/*
 * The browse screen: another Mac's folders from its home folder down, shown as crumbs, with its
 * entries (folders open on a click, files are picked), and a bar that saves the picked files here
 * or shows how the sending goes. The Mac's window has its own close; elsewhere [closable] adds one.
 */
package now.getlinked.browsefiles.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import now.getlinked.browsefiles.domain.BrowseMessages
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.EmptyState
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.LoadingIndicator
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.ProgressBar
import now.getlinked.designsystem.components.SnackbarOn
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_arrow_up
import now.getlinked.designsystem.resources.ic_close
import now.getlinked.designsystem.resources.ic_document
import now.getlinked.designsystem.resources.ic_folder
import now.getlinked.files.ui.sizeText
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.includedLead
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_retry
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_save
import now.getlinked.ui.resources.browse_files_saved_many_files
import now.getlinked.ui.resources.browse_files_selected
import now.getlinked.ui.resources.browse_files_title
import now.getlinked.ui.resources.feature_name_browse_files
import now.getlinked.ui.resources.feature_turned_off
import now.getlinked.ui.resources.files_empty
import now.getlinked.ui.resources.files_up
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun BrowseFilesScreen(
    state: BrowseFilesUiState,
    onEvent: (BrowseFilesEvent) -> Unit,
    modifier: Modifier = Modifier,
    closable: Boolean = true,
) {
    val spacing = LinkTheme.spacing
    Box(modifier.fillMaxSize().testTag("e2e:browse.screen")) {
        Column(Modifier.fillMaxSize().padding(spacing.s3), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.CenterVertically) {
                IconPillButton(painterResource(DesignRes.drawable.ic_arrow_up), stringResource(Res.string.files_up), { onEvent(BrowseFilesEvent.Up) }, enabled = state.canGoUp)
                Crumbs(state, onEvent, Modifier.weight(1f))
                if (closable) {
                    IconPillButton(painterResource(DesignRes.drawable.ic_close), stringResource(Res.string.browse_files_title), { onEvent(BrowseFilesEvent.Close) })
                }
            }
            Box(Modifier.weight(1f).fillMaxWidth()) { Entries(state, onEvent) }
            SaveBar(state, onEvent)
        }
        val saved = state.saved
        SnackbarOn(
            message = saved?.let { pluralStringResource(Res.plurals.browse_files_saved_many_files, it, it) },
            visible = saved != null,
            onDismissed = { onEvent(BrowseFilesEvent.SavedSeen) },
        )
    }
}

/** The home folder and each folder below it; a crumb leads back to its folder. */
@Composable
private fun Crumbs(state: BrowseFilesUiState, onEvent: (BrowseFilesEvent) -> Unit, modifier: Modifier) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1), verticalAlignment = Alignment.CenterVertically) {
        state.crumbs.forEachIndexed { index, crumb ->
            if (index > 0) Text("›", color = LinkTheme.colors.text2)
            Text(
                crumb,
                Modifier.clickable { onEvent(BrowseFilesEvent.Crumb(index)) }.testTag("e2e:browse.crumb.$index"),
                style = MaterialTheme.typography.titleSmall,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
        }
    }
}

/** The words for the Mac's refusal; null for a failure that has none. */
@Composable
private fun refusal(reason: String, name: String): String? = when (reason) {
    BrowseMessages.NOT_INCLUDED -> includedLead(capabilityName(Capability.BrowseFiles))
    BrowseMessages.OFF -> stringResource(Res.string.feature_turned_off, stringResource(Res.string.feature_name_browse_files), name)
    else -> null
}

@Composable
private fun Entries(state: BrowseFilesUiState, onEvent: (BrowseFilesEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    when {
        state.loading && state.entries.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { LoadingIndicator() }
        state.failed != null -> EmptyState(
            title = state.name,
            body = refusal(state.failed, state.name),
            modifier = Modifier.fillMaxSize(),
            action = { PillButton(stringResource(Res.string.account_retry), { onEvent(BrowseFilesEvent.Retry) }, style = PillStyle.Tonal) },
        )
        state.entries.isEmpty() -> EmptyState(title = stringResource(Res.string.files_empty), modifier = Modifier.fillMaxSize())
        else -> LazyColumn(Modifier.fillMaxSize().testTag("e2e:browse.list")) {
            items(state.entries, key = { it.path }) { file ->
                val picked = file.path in state.selected
                Row(
                    Modifier
                        .fillMaxWidth()
                        .background(if (picked) LinkTheme.colors.selected else LinkTheme.colors.window)
                        .clickable {
                            onEvent(if (file.folder) BrowseFilesEvent.Open(file.path) else BrowseFilesEvent.Select(file.path, !picked))
                        }
                        .padding(horizontal = spacing.s2, vertical = spacing.s1_5)
                        .testTag("e2e:browse.entry.${file.name}"),
                    horizontalArrangement = Arrangement.spacedBy(spacing.s2),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        painterResource(if (file.folder) DesignRes.drawable.ic_folder else DesignRes.drawable.ic_document),
                        null,
                        Modifier.size(spacing.s4),
                        tint = LinkTheme.colors.text2,
                    )
                    Text(file.name, Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    if (!file.folder) Text(sizeText(file.size), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
                }
            }
        }
    }
}

/** The picked files and the save button, or the sending's progress and its cancel. */
@Composable
private fun SaveBar(state: BrowseFilesUiState, onEvent: (BrowseFilesEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    val progress = state.progress
    if (progress == null && state.selected.isEmpty()) return
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(spacing.s3), verticalAlignment = Alignment.CenterVertically) {
        if (progress != null) {
            ProgressBar(progress, Modifier.weight(1f))
            PillButton(stringResource(Res.string.action_cancel), { onEvent(BrowseFilesEvent.Cancel) }, style = PillStyle.Ghost)
        } else {
            Text(
                pluralStringResource(Res.plurals.browse_files_selected, state.selected.size, state.selected.size),
                Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
                color = LinkTheme.colors.text2,
            )
            PillButton(stringResource(Res.string.action_save), { onEvent(BrowseFilesEvent.Save) }, Modifier.testTag("e2e:browse.save"), style = PillStyle.Primary)
        }
    }
}
