/*
 * Carries out the account code's HTTP calls over the JDK's HttpURLConnection in two ways: a
 * one-shot request that returns the status, the body text and the Date header, and a long-lived
 * GET whose response lines arrive as a Flow. Both run their blocking I/O on Dispatchers.IO and
 * turn IOExceptions into CloudException.Unreachable.
 */
package now.getlinked.account.adapters

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import now.getlinked.account.domain.CloudException
import now.getlinked.account.ports.HttpEngine
import now.getlinked.account.ports.HttpReply

/**
 * An [HttpEngine] on `HttpURLConnection`, with no external dependency.
 */
class JdkHttpEngine : HttpEngine {

    override suspend fun request(
        method: String,
        url: String,
        body: String?,
        contentType: String,
        headers: Map<String, String>,
        readTimeoutMs: Int,
        connectTimeoutMs: Int,
        followRedirects: Boolean,
    ): HttpReply =
        withContext(Dispatchers.IO) {
            // Failures while opening the connection or writing the body become Unreachable with
            // the fallback "no connection". Failures while reading the reply get "no answer"
            // instead.
            val connection = try {
                (URL(url).openConnection() as HttpURLConnection).apply {
                    requestMethod = method
                    connectTimeout = connectTimeoutMs
                    readTimeout = readTimeoutMs
                    instanceFollowRedirects = followRedirects
                    useCaches = false
                    // Caller headers are set first, so a Content-Type among them is overwritten
                    // whenever a body is sent.
                    headers.forEach { (name, value) -> setRequestProperty(name, value) }
                    if (body != null) {
                        doOutput = true
                        setRequestProperty("Content-Type", contentType)
                        // The body is written as UTF-8 bytes, and this write opens the connection,
                        // so a refused connect surfaces inside this try.
                        outputStream.use { it.write(body.encodeToByteArray()) }
                    } else if (method == "POST" || method == "PUT") {
                        // Open and close the body pipe so POST and PUT go out with an empty body.
                        doOutput = true
                        outputStream.use { }
                    }
                }
            } catch (e: IOException) {
                throw CloudException.Unreachable(e.message ?: "no connection")
            }
            try {
                val status = connection.responseCode
                // Statuses of 400 and up are returned rather than thrown. For example, a 404
                // yields HttpReply(404, errorText, date), with the text read from errorStream.
                val stream = if (status < 400) connection.inputStream else connection.errorStream
                val text =
                    stream
                        ?.use { it.readBytes().decodeToString() } ?: ""   // an error without a body gives a null stream
                HttpReply(status, text, connection.getHeaderField("Date"))
            } catch (e: IOException) {
                throw CloudException.Unreachable(e.message ?: "no answer")
            } finally {
                // Disconnect runs on success and failure alike, after the body has been read
                // fully.
                connection.disconnect()
            }
        }

    override fun lines(
        url: String,
        headers: Map<String, String>,
        quietMs: Int,
    ): Flow<String> =
        channelFlow {
            val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                headers.forEach { (name, value) -> setRequestProperty(name, value) }
                connectTimeout = CONNECT_TIMEOUT_MS
                // quietMs bounds how long the stream may stay silent before the read fails.
                readTimeout = quietMs
                useCaches = false
            }
            // The blocking reads run in a child coroutine so the producer can suspend in
            // awaitClose until the channel closes.
            launch(Dispatchers.IO) {
                try {
                    val status = connection.responseCode             // blocks until the headers land
                    // A 403 ends the flow with Rejected. A 503, or any 3xx that reaches this
                    // point, ends it with Unreachable.
                    if (status in 400..499) throw CloudException.Rejected("watch refused ($status)")
                    if (status !in 200..299) throw CloudException.Unreachable("server error ($status)")
                    connection.inputStream
                        .bufferedReader()
                        .use { input ->
                            while (true) {
                                // Lines arrive without their terminators, and the loop ends when
                                // the server closes the stream.
                                val line = input.readLine() ?: break
                                send(line)     // respects backpressure; never drops
                            }
                        }
                    close()
                } catch (e: CloudException) {
                    close(e)
                } catch (e: IOException) {
                    // A read that stays silent past quietMs throws a timeout IOException and ends
                    // up here.
                    close(CloudException.Unreachable(e.message ?: "the stream broke"))
                }
            }
            // collector gone -> close -> socket released; the close waits for the read's lock, so it
            // runs on a thread of its own instead of holding the collector's.
            awaitClose { kotlin.concurrent.thread(isDaemon = true, name = "watch-close") { connection.disconnect() } }
        }

    private companion object {
        /**
         * This fixed limit covers only connecting for streams, and quietMs governs reads.
         */
        const val CONNECT_TIMEOUT_MS = 15_000
    }
}
