/*
 * Adapts `java.net` TCP sockets to the lane port. `listen` binds a server socket to a resolved
 * local literal and hands out accepted connections. `dial` opens an outbound connection,
 * optionally bound to a local address and created by the caller-supplied factory. Both paths set
 * large buffers and keep Nagle's algorithm on before wrapping the socket in `JvmLaneSocket`, and
 * they close the raw socket if any setup step throws. Every address passes through `literal`,
 * which accepts only IPv4 or IPv6 literals and attaches an interface scope to IPv6.
 */
package now.getlinked.link.adapters

import java.io.InputStream
import java.io.OutputStream
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean

import javax.net.SocketFactory

import now.getlinked.link.ports.LaneAddress
import now.getlinked.link.ports.LaneServer
import now.getlinked.link.ports.LaneSocket
import now.getlinked.link.ports.LaneSockets

/**
 * [LaneSockets] backed by `java.net`.
 *
 * When [LaneAddress.interfaceName] is set it scopes an IPv6 address to that interface, looked up
 * from the operating system each time.
 */
class JvmLaneSockets(
    private val log: (String) -> Unit = {},
    /** The socket factory for dialling from a local address, or null for a plain [Socket]. */
    private val socketFactory: (LaneAddress?) -> SocketFactory? = { null },
) : LaneSockets {

    private class JvmLaneServer(
        private val server: ServerSocket,
        private val log: (String) -> Unit,
    ) : LaneServer {
        /**
         * Drops any scope suffix, so "fe80::1%eth0" is reported as "fe80::1"; an absent host
         * address becomes an empty string.
         */
        override val host: String = (server.inetAddress.hostAddress ?: "").substringBefore('%')
        override val port: Int = server.localPort

        override fun accept(timeoutMillis: Int): LaneSocket? {
            check(!server.isClosed) { "The lane server is closed" }
            // A timeout of zero would make `accept` block indefinitely, so values of 0 or below
            // are raised to 1 ms.
            server.soTimeout = timeoutMillis.coerceAtLeast(1)
            val socket = try {
                server.accept()
            } catch (_: SocketTimeoutException) {
                // No connection arrived within the timeout; returning null lets the caller poll
                // again.
                return null
            }
            // If the wrap fails, the socket it was about to wrap is closed rather than leaked.
            try {
                // False keeps Nagle's algorithm enabled, so small writes are coalesced.
                socket.tcpNoDelay = false
                socket.sendBufferSize = 4 * 1024 * 1024
            } catch (e: Throwable) {
                runCatching { socket.close() }
                throw e
            }
            // The sizes are read back because the operating system may grant a different size than
            // requested.
            log(
                "LinkLane: accepted from ${describe(socket)}, buffers " +
                    "send ${socket.sendBufferSize / 1024} KiB " +
                    "receive ${socket.receiveBufferSize / 1024} KiB",
            )
            return JvmLaneSocket(socket)
        }

        override fun close() {
            runCatching { server.close() }
        }
    }

    private class JvmLaneSocket(
        private val socket: Socket,
    ) : LaneSocket {
        private val input: InputStream = socket.getInputStream()
        private val output: OutputStream = socket.getOutputStream()
        /**
         * Makes `close` idempotent, even when it is called from several threads.
         */
        private val closed = AtomicBoolean(false)

        override val remote: String = describe(socket)

        override fun read(buffer: ByteArray, offset: Int, length: Int): Int =
            input.read(buffer, offset, length)

        override fun write(buffer: ByteArray, offset: Int, length: Int) {
            output.write(buffer, offset, length)
            // Flushing after every write means no data waits in the Java stream between calls.
            output.flush()
        }

        /**
         * Zero means reads block indefinitely; any other value makes a blocked read throw
         * `SocketTimeoutException`.
         */
        override var readTimeoutMillis: Int
            get() = socket.soTimeout
            set(value) {
                socket.soTimeout = value
            }

        override fun close() {
            if (closed.compareAndSet(false, true)) {
                runCatching { socket.close() }
            }
        }
    }

    override fun listen(local: LaneAddress, port: Int): LaneServer {
        val server = ServerSocket()
        try {
            // Set before `bind` because accepted sockets take their receive buffer from the server
            // socket.
            server.receiveBufferSize = 4 * 1024 * 1024
            server.reuseAddress = false
            // A port of 0 binds an ephemeral port; `JvmLaneServer.port` reports the one actually
            // chosen.
            server.bind(InetSocketAddress(resolve(local), port), BACKLOG)
        } catch (e: Throwable) {
            // Close the server socket rather than leak it when binding fails.
            runCatching { server.close() }
            throw e
        }
        return JvmLaneServer(server, log)
    }

    override fun dial(host: String, port: Int, local: LaneAddress?, timeoutMillis: Int): LaneSocket {
        // The host must be an IP literal, and any "%name" suffix supplies its scope.
        val target = literal(host, null)
        val factory = socketFactory(local)
        // A null factory falls back to a plain `Socket`.
        val socket = factory?.createSocket() ?: Socket()
        try {
            // Set these before connecting: the window scale proposed in the SYN is the window
            // the whole connection keeps.
            socket.sendBufferSize = 4 * 1024 * 1024
            socket.receiveBufferSize = 4 * 1024 * 1024
            socket.tcpNoDelay = false
            if (local != null) {
                // Port 0 lets the operating system pick the local port.
                socket.bind(InetSocketAddress(resolve(local), 0))
            }
            // A timeout of 0 means the connect waits without limit.
            socket.connect(InetSocketAddress(target, port), timeoutMillis)
        } catch (e: Throwable) {
            runCatching { socket.close() }
            throw e
        }
        log(
            "LinkLane: dialled ${describe(socket)}, buffers " +
                "send ${socket.sendBufferSize / 1024} KiB " +
                "receive ${socket.receiveBufferSize / 1024} KiB",
        )
        return JvmLaneSocket(socket)
    }

    private companion object {
        /**
         * Limits how many pending connections queue before `accept` takes them.
         */
        const val BACKLOG = 4

        fun describe(socket: Socket): String {
            val address = socket.inetAddress?.hostAddress ?: "unknown"
            return "$address:${socket.port}"
        }

        /**
         * Resolves [LaneAddress.host] as an IP literal, scoped to [LaneAddress.interfaceName]
         * when one is set.
         */
        fun resolve(address: LaneAddress): InetAddress =
            literal(address.host, address.interfaceName)

        fun literal(host: String, interfaceName: String?): InetAddress {
            val bare = host.substringBefore('%')
            // An explicit interface name wins over the host's suffix; "fe80::1%wlan0" with no name
            // yields "wlan0".
            val scope = interfaceName ?: host.substringAfter('%', "").ifEmpty { null }
            val v4 = bare.split('.').let { parts ->
                parts.size == 4 && parts.all { it.length in 1..3 && it.all(Char::isDigit) && it.toInt() <= 255 }
            }
            val v6 = bare.contains(':') && bare.all { it.isDigit() || it in 'a'..'f' || it in 'A'..'F' || it == ':' || it == '.' }
            require(v4 || v6) { "Not an IP address: $host" }
            // Literals only, so this never consults the name service.
            val parsed = InetAddress.getByName(bare)
            // A scope is ignored for IPv4 addresses.
            if (scope == null || parsed !is Inet6Address) return parsed
            val iface = NetworkInterface.getByName(scope)
                ?: throw IllegalArgumentException("No network interface $scope")
            // Rebuilds the same bytes bound to the interface; an unknown interface name has
            // already thrown above.
            return Inet6Address.getByAddress(null, parsed.address, iface)
        }
    }
}
