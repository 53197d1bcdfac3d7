package now.getlinked.mac.settings.presenters

import now.getlinked.mac.input.presenters.ControlStatus
import now.getlinked.remote.application.RemotePins
import now.getlinked.settings.ui.RemoteSessionUi
import now.getlinked.terminal.application.MacTerminalRow

/**
 * The remote-control group: this Mac's control gate, the controlling
 * session, the pin dialog with its timestamp, and the Mac terminal's
 * sessions.
 */
internal val screenStateRemotes: suspend (ControlStatus, Pair<String, RemoteSessionUi>, Pair<RemotePins.State, Long>, List<MacTerminalRow>) -> SettingsPresenter.Remotes = { control, controlling, pins, terminals ->
    SettingsPresenter.Remotes(control, controlling, pins, terminals)
}
