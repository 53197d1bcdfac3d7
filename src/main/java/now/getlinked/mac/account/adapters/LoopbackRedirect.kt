/*
 * Waits on a local server socket for the browser's sign-in redirect. It hands back the redirect's
 * query parameters together with the still-open connection. The caller calls await first, then
 * answer on the result, then close. Every connection that await does not return is closed by await
 * itself.
 */
package now.getlinked.mac.account.adapters

import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.net.ServerSocket
import java.net.Socket
import java.net.SocketTimeoutException
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import now.getlinked.account.application.GoogleCodeExchange

/**
 * The loopback server's catcher of Google's redirect, found by [await]. The value carries the redirect's query
 * [params] and the accepted [socket]: [answer] writes a sign-in page to it and [close] releases the socket.
 */
class LoopbackRedirect(
    val params: Map<String, String>,
    private val socket: Socket,
) : Closeable {

    /** Answers the callback with the result [page]; a failed write is ignored. */
    fun answer(page: SignInPage) {
        // The body is encoded before the header is built so that Content-Length counts bytes
        // rather than characters; a one-character "é" counts as 2.
        val body = page.html().encodeToByteArray()
        runCatching {
            socket.getOutputStream().write(
                (
                    "HTTP/1.1 200 OK\r\n" +
                        "Content-Type: text/html; charset=utf-8\r\n" +
                        "Content-Length: ${body.size}\r\n" +
                        "Cache-Control: no-store\r\n" +
                        "Connection: close\r\n\r\n"
                    ).encodeToByteArray() + body,
            )
        }
    }

    override fun close() {
        socket.close()
    }

    companion object {
        /** One accept turn, in milliseconds. */
        const val SLICE_MS = 500

        /**
         * Waits up to [waitMs] for a request on [server] whose target starts with [prefix], checking [job]'s
         * cancellation between accepts. Accept timeouts only start another turn; once [waitMs] has passed with no
         * redirect, the result is null. Requests for other targets are answered 404 and closed. [readMs] bounds the
         * reading of a request line: a connection whose read fails is closed and the wait continues.
         */
        fun await(
            server: ServerSocket,
            job: Job,
            prefix: String,
            waitMs: Int,
            readMs: Int,
        ): LoopbackRedirect? {
            // waitMs is widened to Long before scaling, so a 120000 ms wait becomes 1.2e11 ns
            // without Int overflow.
            val deadline = System.nanoTime() + waitMs * 1_000_000L
            while (true) {
                // This throws if the job is cancelled, so cancellation takes effect at the next
                // loop turn.
                job.ensureActive()
                if (System.nanoTime() >= deadline) return null

                val socket = try {
                    server.accept()
                } catch (silence: SocketTimeoutException) {
                    // An accept timeout goes back to the cancellation and deadline checks instead
                    // of ending the wait.
                    continue
                }
                // This stays false on every path except the returned redirect, so the finally
                // block closes each rejected or unreadable connection, including on continue.
                var accepted = false
                try {
                    socket.soTimeout = readMs
                    val requestLine = try {
                        // An end of stream gives null, which becomes an empty line and so an empty
                        // target.
                        BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8)).readLine().orEmpty()
                    } catch (stall: IOException) {
                        continue
                    }
                    // The target is the second space-separated token: "GET /cb?code=x HTTP/1.1"
                    // gives "/cb?code=x".
                    val target = requestLine.split(' ').getOrNull(1).orEmpty()
                    if (!target.startsWith(prefix)) {
                        runCatching {
                            socket.getOutputStream().write(
                                "HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".encodeToByteArray(),
                            )
                        }
                        continue
                    }
                    accepted = true
                    // Only the part after the prefix is parsed into params; the socket's ownership
                    // passes to the returned value.
                    return LoopbackRedirect(GoogleCodeExchange.queryParams(target.removePrefix(prefix)), socket)
                } finally {
                    // The close is wrapped so that a failing close cannot end the wait with an
                    // exception.
                    if (!accepted) runCatching { socket.close() }
                }
            }
        }
    }
}
