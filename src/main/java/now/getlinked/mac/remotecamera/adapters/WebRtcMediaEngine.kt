/*
 * Shares one lazily built audio module and peer-connection factory across every media connection
 * it opens, with one picture flow per source tag. The flow for a tag is created by whichever of
 * picture or open asks first, so a viewer and the connection see the same state. Opened
 * connections are tracked until their closed callback removes them. Photo saving and the work
 * handed to connections run on one daemon executor. close shuts that executor down and disposes
 * only what was actually built.
 */
package now.getlinked.mac.remotecamera.adapters

import dev.onvoid.webrtc.PeerConnectionFactory
import dev.onvoid.webrtc.media.audio.AudioDeviceModule
import dev.onvoid.webrtc.media.audio.AudioDeviceModuleBase
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import now.getlinked.link.domain.IceServer
import now.getlinked.remotecamera.ports.MediaConnection
import now.getlinked.remotecamera.ports.MediaEngine
import now.getlinked.remotecamera.ports.MediaEvents

/**
 * The one WebRTC runtime a Mac owns.
 *
 * It owns a single audio module and a single factory, shared by every
 * connection it opens. It also remembers each source's last picture.
 *
 * Photos are written by a thread that is not the caller.
 *
 * Runtimes are created on demand and outlast any one connection.
 */
class WebRtcMediaEngine(
    audioModule: () -> AudioDeviceModuleBase = { AudioDeviceModule() },
    capture: () -> CameraCapture = { WebRtcCameraCapture() },
) : MediaEngine, AutoCloseable {
    // Made the first time WebRTC is actually needed, and not built twice.
    private val audio = lazy(audioModule)
    // Building the factory reads audio.value, so the first use of the factory also builds the
    // audio module.
    private val factory = lazy { PeerConnectionFactory(audio.value) }
    private val capture: () -> CameraCapture = capture
    // One flow per tag, shared by picture and open. Entries are never removed here, so a tag keeps
    // its last picture after its connection closes.
    private val pictures = ConcurrentHashMap<String, MutableStateFlow<CameraPicture?>>()
    // Concurrent set, because connections remove themselves through onClosed from whatever thread
    // closes them.
    private val open = ConcurrentHashMap.newKeySet<WebRtcMediaConnection>()
    // Daemon thread that saves photos and tears connections down.
    private val closer = Executors.newSingleThreadExecutor { Thread(it, "cameras-close").apply { isDaemon = true } }

    /** The most recent picture a source took, or null if it has not taken one. */
    fun picture(tag: String): StateFlow<CameraPicture?> =
        pictures.getOrPut(tag) { MutableStateFlow(null) }

    /**
     * Saves a source's most recent picture to the downloads of [device].
     *
     * [done] gets false if the source has no picture or saving failed.
     */
    fun photo(tag: String, device: String, done: (Boolean) -> Unit) {
        // The picture is read now, so a newer picture arriving before the save runs is not the one
        // saved.
        val shown = pictures[tag]?.value
        if (shown == null) {
            done(false)
            return
        }
        closer.execute {
            // runCatching turns any exception from saving into false, so done is always called
            // exactly once.
            done(runCatching { shown.save(CameraPicture.downloads(device)) }.isSuccess)
        }
    }

    override fun open(tag: String, servers: List<IceServer>, events: MediaEvents): MediaConnection {
        // The connection writes into the same flow that picture(tag) returns.
        val picture = pictures.getOrPut(tag) { MutableStateFlow(null) }
        val connection = WebRtcMediaConnection(
            factory = factory.value,
            servers = servers,
            events = events,
            capture = capture(),
            picture = picture,
            closer = closer::execute,
            onClosed = { open.remove(it) },
        )
        open.add(connection)
        return connection
    }

    override fun close() {
        // Iterates over a snapshot, so removals made by onClosed do not disturb the loop. Each
        // close is wrapped so that one failure does not stop the rest.
        open.toList().forEach { runCatching { it.close() } }
        closer.shutdown()
        // The factory was built on the audio module, so it is disposed first. isInitialized keeps
        // close from building either one just to dispose it.
        if (factory.isInitialized()) runCatching { factory.value.dispose() }
        if (audio.isInitialized()) runCatching { audio.value.dispose() }
    }
}
