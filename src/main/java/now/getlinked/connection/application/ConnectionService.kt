/*
 * Extends this Mac's screen to linked devices through the display link, and keeps one snapshot of
 * it: the sessions, the devices that could be extended to, which of them go through a relay, and
 * the status icon. What it extended last and what to resume are kept in the connection settings.
 */
package now.getlinked.connection.application

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import now.getlinked.connection.domain.ConnectionState
import now.getlinked.connection.domain.StreamFailure
import now.getlinked.connection.ports.SettingsStore
import now.getlinked.display.application.MacDisplayLink
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.ports.LinkChannel

class ConnectionService(
    private val display: MacDisplayLink,
    private val settings: SettingsStore,
    private val link: LinkChannel,
    scope: CoroutineScope,
    /** Why the screen can't be captured here, or null when it can. */
    private val captureFailure: () -> StreamFailure? = { null },
    /** Changes to what the devices have ready: each one looks again at which can be extended to. */
    readiness: Flow<Any?> = emptyFlow(),
) {
    /** A device the screen can go to. */
    data class Device(val fingerprint: String, val name: String)

    /** One device this screen is extended to. */
    data class Session(
        val target: Device?,
        val state: ConnectionState,
        val extending: Boolean,
        val showing: Boolean = false,
    )

    /** The status icon's name. */
    data class Presentation(val icon: String)

    data class Snapshot(
        val state: ConnectionState = ConnectionState.Idle,
        val sessions: List<Session> = emptyList(),
        /** The devices that could be extended to now. */
        val candidates: List<Device> = emptyList(),
        /** Devices whose link goes through a relay. */
        val relayed: Set<String> = emptySet(),
        /** Devices set to be extended to again once they are back. */
        val reconnecting: List<String> = emptyList(),
    ) {
        /** The devices streamed to. */
        val targets: List<Device> get() = sessions.mapNotNull { it.target }

        val presentation: Presentation
            get() = Presentation(
                when {
                    state is ConnectionState.Failed -> "status-failed"
                    sessions.any { it.extending } -> "status-extending"
                    candidates.isNotEmpty() -> "status-linked"
                    else -> "status-idle"
                },
            )

        fun sessionOf(id: String): Session? = sessions.find { it.target?.fingerprint == id }

        fun nameOf(fingerprint: String): String? = (targets + candidates).find { it.fingerprint == fingerprint }?.name

        /** The same snapshot with the names given on this Mac. */
        fun named(names: Map<String, String>): Snapshot {
            fun Device.named() = copy(name = names[fingerprint] ?: name)
            return copy(
                sessions = sessions.map { it.copy(target = it.target?.named()) },
                candidates = candidates.map { it.named() },
            )
        }
    }

    private val connected get() = link.connected
    private val sessions = MutableStateFlow<Map<String, Session>>(emptyMap())

    /** The devices whose link went through a relay when they last changed. */
    private var relayed: Set<String> = emptySet()
    private val mutableSnapshot = MutableStateFlow(Snapshot())
    val snapshot: StateFlow<Snapshot> = mutableSnapshot.asStateFlow()

    init {
        display.onRequestedByDevice = { quickConnect(it.value) }
        display.onStoppedByDevice = { ended(it.value) }
        display.onShowing = { device, showing -> deviceShowing(device.value, showing) }
        connected.onEach { peers ->
            relayed = peers.filter { link.pathStats(it.fingerprint)?.route == LinkRoute.Relayed }.map { it.fingerprint.value }.toSet()
            // A device that left ends its session; one set to resume is extended to once it's back.
            sessions.update { all -> all.filterKeys { id -> peers.any { it.fingerprint.value == id } } }
            peers.filter { it.fingerprint.value in settings.resumeDevices && it.fingerprint.value !in sessions.value }
                .forEach { quickConnect(it.fingerprint.value) }
            publish()
        }.launchIn(scope)
        readiness.onEach { publish() }.launchIn(scope)
    }

    /** Extends the screen to [id], a device on the link. */
    fun quickConnect(id: String) {
        val peer = connected.value.find { it.fingerprint.value == id } ?: return
        val device = Device(id, peer.name)
        captureFailure()?.let { failure ->
            sessions.update { it + (id to Session(device, ConnectionState.Failed(failure, id), extending = false)) }
            publish()
            return
        }
        sessions.update { it + (id to Session(device, ConnectionState.Starting, extending = false)) }
        publish()
        display.start(peer.fingerprint)
        sessions.update { all -> all[id]?.let { all + (id to it.copy(state = ConnectionState.Running, extending = true)) } ?: all }
        settings.lastDevice = id
        settings.extendedDevices = (settings.extendedDevices - id) + id
        settings.stoppedByUser = false
        settings.resumeDevices = settings.resumeDevices - id
        publish()
    }

    /** Stops extending to [id] by hand. */
    fun stopExtending(id: String) {
        display.stop(Fingerprint(id))
        settings.stoppedByUser = true
        settings.extendedDevices = settings.extendedDevices - id
        ended(id)
    }

    /** Brings the extended screen to the front on [id]. */
    fun showOnDevice(id: String) = display.show(Fingerprint(id))

    /** The device says whether it shows the screen now. */
    fun deviceShowing(id: String, showing: Boolean) {
        sessions.update { all -> all[id]?.let { all + (id to it.copy(showing = showing)) } ?: all }
        publish()
    }

    private fun ended(id: String) {
        sessions.update { it - id }
        publish()
    }

    private fun publish() {
        val all = sessions.value.values.toList()
        mutableSnapshot.value = Snapshot(
            state = all.firstNotNullOfOrNull { it.state as? ConnectionState.Failed }
                ?: when {
                    all.any { it.state == ConnectionState.Starting } -> ConnectionState.Starting
                    all.any { it.extending } -> ConnectionState.Running
                    else -> ConnectionState.Idle
                },
            sessions = all,
            candidates = display.extendable.map { Device(it.fingerprint.value, it.name) },
            relayed = relayed,
            reconnecting = settings.resumeDevices,
        )
    }
}
