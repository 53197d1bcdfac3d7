/*
 * The Mac's side of browsing: lets the linked devices it allows read the folders under its home
 * folder, and sends them the files they pick through the share feature, telling them how the
 * sending goes. Paths never lead out of the home folder.
 */
package now.getlinked.browsefiles.application

import java.io.File
import java.io.InputStream
import java.net.URLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.takeWhile
import now.getlinked.browsefiles.domain.BrowseMessage
import now.getlinked.browsefiles.domain.BrowseMessages
import now.getlinked.browsefiles.ports.BrowseShares
import now.getlinked.files.domain.FileMessages
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send
import now.getlinked.share.application.ShareSender
import now.getlinked.share.ports.Outgoing

/**
 * Serves [home] to the devices [allowed] lets browse (the switch in settings, the device's own
 * setting) while the plan includes it; [showHidden] says whether names starting with a dot are listed.
 */
class BrowseHost(
    private val link: LinkChannel,
    private val home: () -> File,
    private val shares: BrowseShares,
    private val scope: CoroutineScope,
    private val allowed: (LinkPeer) -> Boolean,
    private val showHidden: () -> Boolean = { false },
    private val log: (String) -> Unit = {},
    /** Whether the plan includes browsing — read fresh every time. */
    private val included: () -> Boolean = { true },
) {
    /** The sendings under way: the asking device and its fetch id, to the share id and watcher. */
    private val sendings = mutableMapOf<Pair<Fingerprint, Int>, Pair<Int, Job>>()

    private val registration = link.handleInBackground(BrowseMessages) { peer, message ->
        when (message) {
            is BrowseMessage.List -> answer(peer, message.id) { list(peer.fingerprint, message) }
            is BrowseMessage.Fetch -> answer(peer, message.id) { fetch(peer.fingerprint, message) }
            is BrowseMessage.Cancel -> synchronized(sendings) { sendings.remove(peer.fingerprint to message.id) }
                ?.let { (share, watcher) ->
                    watcher.cancel()
                    shares.cancel(share)
                    link.send(peer.fingerprint, BrowseMessages, BrowseMessage.Failed(message.id, BrowseMessages.CANCELLED))
                }
            // Answers flow the other way.
            else -> Unit
        }
    }

    /** Stops serving. */
    fun close() = registration.cancel()

    /** Runs [work] off the link's thread once [peer] is let in; a refusal or a fault fails [id]. */
    private fun answer(peer: LinkPeer, id: Int, work: () -> Unit) {
        if (!included() || !allowed(peer)) {
            link.send(peer.fingerprint, BrowseMessages, BrowseMessage.Failed(id, if (included()) BrowseMessages.OFF else BrowseMessages.NOT_INCLUDED))
            return
        }
        scope.launch(Dispatchers.IO) {
            val reason = try {
                work()
                null
            } catch (_: OutsideHome) {
                BrowseMessages.DENIED
            } catch (e: java.io.IOException) {
                log("browse: ${e.message}")
                BrowseMessages.FAILED
            }
            reason?.let { link.send(peer.fingerprint, BrowseMessages, BrowseMessage.Failed(id, it)) }
        }
    }

    private fun list(to: Fingerprint, request: BrowseMessage.List) {
        val folder = fileAt(request.path)
        if (!folder.isDirectory) {
            link.send(to, BrowseMessages, BrowseMessage.Failed(request.id, BrowseMessages.NOT_FOUND))
            return
        }
        val entries = folder.listFiles().orEmpty()
            .filter { showHidden() || !it.name.startsWith(".") }
            .map { FileMessages.Entry(it.name, it.isDirectory, if (it.isDirectory) 0 else it.length(), it.lastModified()) }
        link.send(to, BrowseMessages, BrowseMessage.Listing(request.id, request.path, home().name, entries))
    }

    private fun fetch(to: Fingerprint, request: BrowseMessage.Fetch) {
        val files = request.paths.map(::fileAt).filter { it.isFile }
        if (files.isEmpty()) {
            link.send(to, BrowseMessages, BrowseMessage.Failed(request.id, BrowseMessages.NOT_FOUND))
            return
        }
        val watcher = synchronized(sendings) {
            val (share, progress) = shares.send(to, files.map(::DiskFile))
            scope.launch(start = CoroutineStart.LAZY) {
            progress.takeWhile { !it.finished }.collect { step ->
                if (step is ShareSender.Progress.Sending) {
                    link.send(to, BrowseMessages, BrowseMessage.Sending(request.id, step.sent, step.total))
                }
            }
            synchronized(sendings) { sendings.remove(to to request.id) }
            when (val end = progress.value) {
                is ShareSender.Progress.Failed -> link.send(to, BrowseMessages, BrowseMessage.Failed(request.id, end.reason))
                else -> link.send(to, BrowseMessages, BrowseMessage.Saved(request.id, files.size))
            }
            }.also { sendings[to to request.id] = share to it }
        }
        watcher.start()
    }

    /** The file [path] names under the home folder; a path that leads out of it is refused. */
    private fun fileAt(path: String): File {
        val base = home().canonicalFile
        val file = File(base, path.trimStart('/')).canonicalFile
        if (file != base && !file.path.startsWith(base.path + File.separator)) throw OutsideHome()
        return file
    }

    private class OutsideHome : java.io.IOException()

    /** A file on this Mac, read once from start to end as the share sends it. */
    internal class DiskFile(val file: File) : Outgoing.File {
        override val name: String = file.name
        override val mime: String = URLConnection.guessContentTypeFromName(file.name) ?: "application/octet-stream"
        override val size: Long = file.length()
        private val input: InputStream by lazy { file.inputStream().buffered() }

        override fun read(max: Int): ByteArray {
            val buffer = ByteArray(max)
            val n = readInto(buffer, 0, max)
            return if (n == max) buffer else buffer.copyOf(n)
        }

        override fun readInto(buffer: ByteArray, offset: Int, length: Int): Int {
            var read = 0
            while (read < length) {
                val n = input.read(buffer, offset + read, length - read)
                if (n < 0) break
                read += n
            }
            return read
        }

        override fun close() = input.close()
    }
}
