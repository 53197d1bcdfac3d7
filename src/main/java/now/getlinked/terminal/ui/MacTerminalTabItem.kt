/*
 * Renders one macOS terminal tab per lazy-list index. The tab's state yields a title, a status
 * mark and a folder flag, which feed a TerminalTabPill sized with the fixed Mac dimensions.
 */
package now.getlinked.terminal.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import now.getlinked.designsystem.LinkSizes
import now.getlinked.terminal.domain.TerminalFolder
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.terminal_untitled
import org.jetbrains.compose.resources.stringResource

/**
 * Index must be within items. Selection and both callbacks use tab.id rather than the index, so
 * selected is an id.
 */
@Suppress("FunctionName")
internal fun MacTerminalTabItem(
    items: List<MacTerminalTab>,
    selected: Int,
    onSelectTab: (Int) -> Unit,
    onCloseTab: (Int) -> Unit,
): @Composable (LazyItemScope.(Int) -> Unit) = { index ->
    TerminalTabItem(items[index], selected, onSelectTab, onCloseTab)
}

/** One Mac terminal tab in the window's tab strip. */
@Composable
internal fun TerminalTabItem(
    tab: MacTerminalTab,
    selected: Int,
    onSelectTab: (Int) -> Unit,
    onCloseTab: (Int) -> Unit,
) {
    val state = tab.state
    val label = TerminalFolder.label(state.title, state.folder)
    val title = label ?: stringResource(Res.string.terminal_untitled)
    val showsFolder = TerminalFolder.showsFolder(state.title, state.folder)
    val mark = when {
        // An ended tab shows Ended even when onDevice is true; Live applies only to tabs that have
        // not ended.
        state.ended != null -> TabMark.Ended
        state.onDevice -> TabMark.Live
        else -> TabMark.Open
    }
    TerminalTabPill(
        title = title,
        mark = mark,
        selected = tab.id == selected,
        closable = true,
        onSelect = { onSelectTab(tab.id) },
        onClose = { onCloseTab(tab.id) },
        height = LinkSizes.terminalTabMac,
        closeSize = LinkSizes.terminalTabCloseMac,
        cutFromStart = showsFolder,
    )
}
