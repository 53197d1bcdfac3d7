/*
 * Acts as the transform for combining four flows and returns the transport state unchanged,
 * ignoring displays, mode and shortcuts. Being a suspend function type, an instance can be passed
 * wherever a four-argument suspend lambda is expected, and each upstream emission re-delivers the
 * latest state.
 */
package now.getlinked.remote.presenters

import now.getlinked.input.domain.InputMode
import now.getlinked.remote.application.DeviceRemoteClient
import now.getlinked.remote.domain.RemoteDisplay
import now.getlinked.shortcuts.domain.ShortcutKey

/**
 * Keeps the transport state as it is; the other flows only make the combination emit again.
 */
internal class StateCombiner :
    suspend (
        DeviceRemoteClient.State,
        List<RemoteDisplay>,
        InputMode,
        List<ShortcutKey>,
    ) -> DeviceRemoteClient.State {
    override suspend fun invoke(
        state: DeviceRemoteClient.State,
        displays: List<RemoteDisplay>,
        mode: InputMode,
        shortcuts: List<ShortcutKey>,
    ): DeviceRemoteClient.State = state
}
