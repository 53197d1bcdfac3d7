/*
 * Stand-in for the USB cable between a Mac and a device (stubs/): an ordered two-way byte stream
 * over a loopback socket. `LoopbackCables` is the Mac's cable port on 127.0.0.1, and
 * `LoopbackCables.plug` is a device plugging into it, so two programs on this machine (or two
 * sides in one JVM) can be cabled together.
 */
package now.getlinked.stubs.cable

import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import now.getlinked.link.ports.ByteStream
import now.getlinked.link.ports.CableStreams

/** A cable end over a socket's streams. */
class SocketCable(override val name: String, private val socket: Socket) : ByteStream {
    private val input: InputStream = socket.getInputStream()
    private val output: OutputStream = socket.getOutputStream()
    private val down = MutableStateFlow(false)
    override val closed: Flow<Unit> = down.filter { it }.map { }

    override suspend fun pumpIn(handle: (ByteArray) -> Unit) = withContext(Dispatchers.IO) {
        val buffer = ByteArray(64 * 1024)
        // A blocked socket read ends only when the socket closes, so a cancelled pump closes it.
        val unplug = coroutineContext[Job]?.invokeOnCompletion { close() }
        try {
            while (true) {
                val read = runInterruptible { input.read(buffer) }
                if (read < 0) break
                handle(buffer.copyOf(read))
            }
        } catch (_: IOException) {
        } finally {
            unplug?.dispose()
            close()
        }
    }

    override suspend fun pumpOut(next: suspend () -> ByteArray?) = withContext(Dispatchers.IO) {
        try {
            while (true) {
                val bytes = next() ?: break
                runInterruptible { output.write(bytes); output.flush() }
            }
        } catch (_: IOException) {
        } finally {
            close()
        }
    }

    override fun close() {
        down.value = true
        runCatching { socket.close() }
    }
}

/** The Mac's cable port: every device that plugs into 127.0.0.1:[port] is one cable. */
class LoopbackCables(private val port: Int) : CableStreams {
    override suspend fun open(opened: (ByteStream) -> Unit) = withContext(Dispatchers.IO) {
        ServerSocket(port, 8, InetAddress.getLoopbackAddress()).use { server ->
            val plugged = CopyOnWriteArrayList<SocketCable>()
            // A blocked accept ends only when the port closes: the listener's end closes it and
            // unplugs every cable, so each device sees its cable go.
            val unplug = launch {
                try { awaitCancellation() } finally { runCatching { server.close() }; plugged.forEach { it.close() } }
            }
            var count = 0
            while (true) {
                val socket = try { server.accept() } catch (_: IOException) { break }
                opened(SocketCable("cable ${++count}", socket).also { plugged += it })
            }
            unplug.cancel()
        }
    }

    companion object {
        /** Plugs a device into the Mac's cable port at 127.0.0.1:[port]. */
        fun plug(port: Int): ByteStream = SocketCable("cable", Socket(InetAddress.getLoopbackAddress(), port))
    }
}
