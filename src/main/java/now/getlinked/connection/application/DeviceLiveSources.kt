package now.getlinked.connection.application

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import now.getlinked.display.application.DeviceDisplayLink
import now.getlinked.link.domain.Fingerprint
import now.getlinked.remote.application.DeviceRemoteClient
import now.getlinked.terminal.application.DeviceTerminalClient

/**
 * Maps the state of the streaming clients (`DeviceRemoteClient`, `DeviceTerminalClient`) and the
 * display link (`DeviceDisplayLink`) into flows of connected device fingerprint sets, so they can be
 * combined as live sources.
 */
internal object DeviceLiveSources {

    /** The remote being shown (`Showing`); empty for any other state. */
    fun remote(state: Flow<DeviceRemoteClient.State>): Flow<Set<Fingerprint>> =
        state.map { s -> (s as? DeviceRemoteClient.State.Showing)?.mac?.let(::setOf) ?: emptySet() }

    /** The terminal peer, while it has open tabs. */
    fun terminal(state: Flow<DeviceTerminalClient.State>): Flow<Set<Fingerprint>> =
        state.map { t -> t.mac?.takeIf { t.tabs.isNotEmpty() }?.let(::setOf) ?: emptySet() }

    /** The peer being extended, if any. */
    fun extending(extending: Flow<Fingerprint?>): Flow<Set<Fingerprint>> =
        extending.map { mac -> mac?.let(::setOf) ?: emptySet() }

    /**
     * The [remote], [terminal] and [extending] sources computed from the given [remoteScreen],
     * [terminals] and [display], followed by [more].
     */
    fun of(
        remoteScreen: DeviceRemoteClient,
        terminals: DeviceTerminalClient,
        display: DeviceDisplayLink,
        more: List<Flow<Set<Fingerprint>>> = emptyList(),
    ): List<Flow<Set<Fingerprint>>> =
        listOf(
            remote(remoteScreen.state),
            terminal(terminals.state),
            extending(display.extending),
        ) + more
}
