package now.getlinked.terminal.ui

import now.getlinked.remote.ui.RemoteScreenUiState
import now.getlinked.terminal.application.TerminalEnd
import now.getlinked.terminal.application.TerminalPane
import now.getlinked.terminal.application.TerminalTab
import now.getlinked.terminal.domain.TerminalScreen
import now.getlinked.terminal.domain.TerminalSelection

internal object TerminalSamples {

    /** A second connected device. */
    const val OTHER = "Pixel 7a"

    /** The connected device. */
    const val MAC = "Sam's MacBook Pro"

    private const val ESC = ""
    private const val PROMPT = ""

    /** Four tabs: the one in the pane, a named one, an untitled one and one that has ended. */
    val tabs = listOf(
        TerminalTab(1, "zsh \u2014 ~/code/site", pane = 0),
        TerminalTab(2, "Fix login redirect", pane = null),
        TerminalTab(3, "", pane = null),
        TerminalTab(4, "npm run dev -- --host 0.0.0.0 --port 5173", ended = TerminalEnd("exit", 0), pane = null),
    )

    /** Two tabs. */
    val twoTabs = listOf(
        TerminalTab(1, "zsh \u2014 ~/code/site", pane = 0),
        TerminalTab(2, "npm run dev", pane = null),
    )

    /** Six tabs, one with a long name and one that has failed. */
    val manyTabs = listOf(
        TerminalTab(1, "zsh \u2014 ~/code/site", pane = 0),
        TerminalTab(2, "Review release notes for 2.5 before Friday's build", pane = null),
        TerminalTab(3, "npm run dev", pane = null),
        TerminalTab(5, "zsh \u2014 ~/code/api", pane = null),
        TerminalTab(6, "Fix login redirect", pane = null),
        TerminalTab(4, "npm test -- --watch",
            ended = TerminalEnd("exit", 1), pane = null),
    )

    /** A deep working folder. */
    const val DEEP_FOLDER = "~/IdeaProjects/sidedroid/android/app/src/main/kotlin/scripts"

    /** Tabs with their working folders: an unnamed one at home, an unnamed one in
     *  [DEEP_FOLDER] and a named one. */
    val folderTabs = listOf(
        TerminalTab(1, "", pane = 0, folder = "~"),
        TerminalTab(2, "", pane = null, folder = DEEP_FOLDER),
        TerminalTab(3, "Named", pane = null, folder = "~/code/site"),
    )

    /** Tabs shared with or held by [OTHER]. */
    val sharedTabs = listOf(
        TerminalTab(1, "zsh \u2014 ~/code/site", pane = 0),
        TerminalTab(2, "npm run dev", pane = null, from = OTHER),
        TerminalTab(3, "", pane = null, on = OTHER),
        TerminalTab(5, "htop", pane = null, from = OTHER, on = OTHER),
    )

    /** The pin phase, wrapping the remote screen's own pin state. */
    val pin = TerminalUiState.Phase.Pin(
        RemoteScreenUiState.Phase.Pin(2, true),
    )

    /** A pane held by [OTHER]. When [movedAway], the pane shows the editor and the tab is no
     *  longer marked as shared with [OTHER]. */
    fun away(movedAway: Boolean, cols: Int = 80): TerminalUiState {
        val screen = if (movedAway) vim(cols) else null
        return TerminalUiState(
            deviceName = MAC,
            phase = TerminalUiState.Phase.Live,
            tabs = listOf(
                TerminalTab(1, "zsh \u2014 ~/code/site", pane = null),
                TerminalTab(3, "", pane = 0, from = if (!movedAway) OTHER else null, on = OTHER),
            ),
            panes = listOf(TerminalPane(
                id = 3,
                cols = cols,
                rows = 24,
                screen = screen,
                on = OTHER,
                moved = movedAway,
            )),
            revision = screen?.version ?: 0L,
        )
    }

    /** The shell at `ls`, with coloured file names. */
    fun ls(cols: Int = 80, rows: Int = 24): TerminalScreen {
        val screen = TerminalScreen(cols, rows)
        screen.feed("\u001b[1;32msam@mbp\u001b[0m:\u001b[1;34m~/code/site\u001b[0m$ cd ~/code/site && git status --short\r\n")
        screen.feed(" \u001b[31mM\u001b[m README.md\r\n\u001b[31m??\u001b[m docs/terminal.md\r\n")
        screen.feed("")
        screen.feed("total 48\r\n")
        listOf(
            "" to "",
            "" to "",
            "" to ".editorconfig",
            "" to "",
            "" to ".gitignore",
            "" to "README.md",
            "" to "\u001b[1;32mbuild.sh\u001b[0m",
            "" to "\u001b[1;34mdocs\u001b[0m",
            "" to "\u001b[1;36mlatest\u001b[0m -> build/out",
            "" to "",
            "" to "\u001b[1;34msrc\u001b[0m",
            "" to "\u001b[34;42mshared\u001b[0m",
        ).forEach { (meta, name) -> screen.feed(meta + name + "\r\n") }
        screen.feed("")
        return screen
    }

    /** `git log --graph`, with its branch lines and decorations in colour. */
    fun gitLog(cols: Int = 80, rows: Int = 24): TerminalScreen {
        val screen = TerminalScreen(cols, rows)
        screen.feed("\u001b[1;32msam@mbp\u001b[0m:\u001b[1;34m~/code/site\u001b[0m$ git log --graph --oneline --decorate -12\r\n")
        listOf(
            "* \u001b[33m5362f32\u001b[m \u001b[33m(\u001b[1;36mHEAD -> \u001b[1;32mmain\u001b[33m, \u001b[1;31morigin/main\u001b[33m)\u001b[m Tabs and split panes",
            "* \u001b[33ma1c9e04\u001b[m Show the battery on the devices card",
            "*   \u001b[33m9f0b7d1\u001b[m Merge branch 'resize'",
            "",
            "\u001b[31m|\u001b[m * \u001b[33m77c2e5a\u001b[m Resize the shell when the pane grows",
            "\u001b[31m|\u001b[m * \u001b[33m0d43b18\u001b[m Keep the scrollback on resize",
            "* \u001b[32m|\u001b[m \u001b[33m6be1f20\u001b[m \u001b[33m(tag: \u001b[1;33mv1.8.0\u001b[33m)\u001b[m Release v1.8.0",
            "",
            "* \u001b[33m3aa90c4\u001b[m Ask before a new shell opens",
            "* \u001b[33me51f7b2\u001b[m Bracketed paste",
            "* \u001b[33m2c8d6e9\u001b[m 256 colours and true colour",
        ).forEach { screen.feed(it + "\r\n") }
        screen.feed("")
        return screen
    }

    /** A selection across two lines of [gitLog]. */
    fun gitLogSelection(screen: TerminalScreen): TerminalSelection {
        return TerminalSelection(
            anchor = TerminalSelection.cell(screen, index = 2, col = 10),
            focus = TerminalSelection.cell(screen, index = 3, col = 23),
        )
    }

    /** An editor: numbered lines, a status line in reverse video, and insert mode. */
    fun vim(cols: Int = 80, rows: Int = 24): TerminalScreen {
        val screen = TerminalScreen(cols, rows)
        screen.feed("")
        val code = listOf(
            "\u001b[35m#!/bin/sh\u001b[m",
            "\u001b[36m# Builds the site and copies it to the server.\u001b[m",
            "\u001b[33mset\u001b[m -eu",
            "",
            "\u001b[32mOUT\u001b[m=\u001b[31m\"build/out\"\u001b[m",
            "",
            "",
            "",
            "\u001b[1;33mfor\u001b[m page \u001b[1;33min\u001b[m pages/*.md; \u001b[1;33mdo\u001b[m",
            "  \u001b[33mpandoc\u001b[m \u001b[35m\"\$page\"\u001b[m -o \u001b[35m\"\$OUT/\$(basename \"\$page\" .md).html\"\u001b[m",
            "\u001b[1;33mdone\u001b[m",
            "",
            "\u001b[33mecho\u001b[m \u001b[31m\"Built \$(ls \"\$OUT\" | wc -l) pages\"\u001b[m",
        )
        code.forEachIndexed { number, text ->
            screen.feed("" + (number + 1).toString().padStart(3) + "" + text + "\r\n")
        }
        // Blank lines down to the status line.
        for (row in code.size until rows - 2) screen.feed("")
        screen.feed("\u001b[7m build.sh [+]${" ".repeat((cols - 30).coerceAtLeast(1))}10,7  All \u001b[m\r\n")
        screen.feed("\u001b[1m-- INSERT --\u001b[m")
        screen.feed("")
        return screen
    }

    fun live(screen: TerminalScreen = ls(), tabs: List<TerminalTab> = TerminalSamples.tabs, ctrl: Boolean = false) =
        TerminalUiState(
            deviceName = MAC,
            phase = TerminalUiState.Phase.Live,
            tabs = tabs,
            panes = listOf(TerminalPane(
                id = tabs.firstOrNull { it.pane == 0 }?.id ?: 1,
                cols = screen.cols,
                rows = screen.rows,
                screen = screen,
                live = true,
            )),
            ctrl = ctrl,
            revision = screen.version,
        )

    /** Two panes side by side, `ls` on the left and the editor on the right, with [focused]
     *  taking the focus. */
    fun split(focused: Int = 0): TerminalUiState {
        val narrow = 60
        val left = ls(cols = narrow)
        val right = vim(cols = narrow)
        val tabs = listOf(
            TerminalTab(1, "zsh \u2014 ~/code/site", pane = 0),
            TerminalTab(3, "", pane = 1),
            TerminalTab(2, "Review release notes for 2.5", pane = null),
            TerminalTab(5, "zsh \u2014 ~/code/api", pane = null),
        )
        return TerminalUiState(
            deviceName = MAC,
            phase = TerminalUiState.Phase.Live,
            tabs = tabs,
            panes = listOf(
                TerminalPane(1, left.cols, left.rows, left, live = true),
                TerminalPane(3, right.cols, right.rows, right, live = true),
            ),
            focusedPane = focused,
            revision = left.version + right.version,
        )
    }

    /** A shell that has ended: its tab marked with the exit, and the finished screen left in
     *  the pane. */
    fun ended(cols: Int = 80): TerminalUiState {
        val screen = gitLog(cols)
        screen.feed("exit\r\n")
        val tabs = listOf(
            TerminalTab(1, "zsh \u2014 ~/code/site", pane = null),
            TerminalTab(4, "npm run dev", ended = TerminalEnd("exit", 0), pane = 0),
        )
        return live(screen, tabs).copy(
            panes = listOf(TerminalPane(4, screen.cols, screen.rows, screen)),
        )
    }

    fun phase(phase: TerminalUiState.Phase) = TerminalUiState(
        deviceName = MAC,
        phase = phase,
    )
}
