/*
 * The serving side of the files feature: answers a linked viewer's file requests (the ones
 * LinkFileClient sends) from one folder of this device. Paths are taken under that folder and may
 * not leave it; each request is answered under its own id, the bytes of reads and writes riding on
 * the files channel.
 */
package now.getlinked.files.application

import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import now.getlinked.files.domain.FileMessage
import now.getlinked.files.domain.FileMessages
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.LinkChannel
import now.getlinked.link.ports.LinkRegistration
import now.getlinked.link.ports.handleInBackground
import now.getlinked.link.ports.send

/**
 * Serves [root] to the linked devices [allowed] lets in. A folder listing goes out in parts of
 * [partSize] entries.
 */
class LinkFileHost(
    private val link: LinkChannel,
    private val root: File,
    private val scope: CoroutineScope,
    private val allowed: (LinkPeer) -> Boolean = { true },
    private val partSize: Int = 200,
) {
    /** Writes whose bytes haven't come yet, and bytes whose write hasn't: keyed by peer and id. */
    private val writes = mutableMapOf<Pair<Fingerprint, Int>, FileMessage.Write>()
    private val early = mutableMapOf<Pair<Fingerprint, Int>, ByteArray>()

    private val registrations: List<LinkRegistration> = listOf(
        link.handleInBackground(FileMessages) { peer, message ->
            if (message !is FileMessage.Request) return@handleInBackground
            if (!allowed(peer)) {
                fail(peer.fingerprint, message.id, FileMessages.Reason.Denied)
                return@handleInBackground
            }
            if (message is FileMessage.Write) {
                val key = peer.fingerprint to message.id
                val bytes = synchronized(writes) { early.remove(key) ?: run { writes[key] = message; null } }
                if (bytes != null) scope.launch(Dispatchers.IO) { write(peer.fingerprint, message, bytes) }
            } else {
                scope.launch(Dispatchers.IO) { answer(peer.fingerprint, message) }
            }
        },
        link.handleInBackground(ChannelId.files) { peer, body ->
            val (id, bytes) = FileMessages.dataOf(body) ?: return@handleInBackground
            val key = peer.fingerprint to id
            val request = synchronized(writes) { writes.remove(key) ?: run { early[key] = bytes; null } }
            if (request != null) scope.launch(Dispatchers.IO) { write(peer.fingerprint, request, bytes) }
        },
    )

    /** Stops serving. */
    fun close() = registrations.forEach { it.cancel() }

    private fun answer(to: Fingerprint, request: FileMessage.Request) {
        val id = request.id
        try {
            when (request) {
                is FileMessage.ListFolder -> {
                    val folder = fileAt(request.folder)
                    if (!folder.isDirectory) return fail(to, id, FileMessages.Reason.NotFound)
                    val entries = folder.listFiles()?.map(::entryOf) ?: return fail(to, id, FileMessages.Reason.Denied)
                    val parts = entries.chunked(partSize).ifEmpty { listOf(emptyList()) }
                    parts.forEachIndexed { at, part ->
                        link.send(to, FileMessages, FileMessage.Listing(id, part, more = at < parts.lastIndex))
                    }
                }
                is FileMessage.Stat -> {
                    val file = fileAt(request.path)
                    if (!file.exists()) return fail(to, id, FileMessages.Reason.NotFound)
                    link.send(to, FileMessages, FileMessage.EntryAnswer(id, entryOf(file)))
                }
                is FileMessage.Read -> {
                    val file = fileAt(request.path)
                    if (!file.isFile) return fail(to, id, FileMessages.Reason.NotFound)
                    val bytes = RandomAccessFile(file, "r").use { source ->
                        val length = (source.length() - request.offset).coerceAtMost(request.length.toLong()).coerceAtLeast(0).toInt()
                        ByteArray(length).also { source.seek(request.offset); source.readFully(it) }
                    }
                    link.send(to, ChannelId.files, FileMessages.data(id, bytes))
                }
                // This device makes no pictures of its files.
                is FileMessage.Thumbnail -> fail(to, id, FileMessages.Reason.NotFound)
                is FileMessage.MakeFolder -> {
                    val folder = fileAt(request.path)
                    if (folder.exists()) return fail(to, id, FileMessages.Reason.Exists)
                    done(to, id, folder.mkdirs())
                }
                is FileMessage.Delete -> {
                    val file = fileAt(request.path)
                    if (!file.exists()) return fail(to, id, FileMessages.Reason.NotFound)
                    if (file == root.canonicalFile) return fail(to, id, FileMessages.Reason.Denied)
                    done(to, id, file.deleteRecursively())
                }
                is FileMessage.Move -> {
                    val from = fileAt(request.from)
                    val into = fileAt(request.to)
                    if (!from.exists()) return fail(to, id, FileMessages.Reason.NotFound)
                    if (into.exists()) return fail(to, id, FileMessages.Reason.Exists)
                    done(to, id, from.renameTo(into))
                }
                is FileMessage.Write -> Unit
            }
        } catch (_: OutsideRoot) {
            fail(to, id, FileMessages.Reason.Denied)
        } catch (_: IOException) {
            fail(to, id, FileMessages.Reason.Failed)
        }
    }

    /** Writes one chunk: the first, at offset 0, starts the file afresh. */
    private fun write(to: Fingerprint, request: FileMessage.Write, bytes: ByteArray) {
        try {
            val file = fileAt(request.path)
            if (bytes.size != request.length) return fail(to, request.id, FileMessages.Reason.Failed)
            file.parentFile?.takeIf { !it.isDirectory }?.let { return fail(to, request.id, FileMessages.Reason.NotFound) }
            RandomAccessFile(file, "rw").use { target ->
                if (request.offset == 0L) target.setLength(0)
                target.seek(request.offset)
                target.write(bytes)
            }
            done(to, request.id, true)
        } catch (_: OutsideRoot) {
            fail(to, request.id, FileMessages.Reason.Denied)
        } catch (_: IOException) {
            fail(to, request.id, if (root.usableSpace < request.length) FileMessages.Reason.Space else FileMessages.Reason.Failed)
        }
    }

    /** The file [path] names under [root]; a path that leads out of it is refused. */
    private fun fileAt(path: String): File {
        val base = root.canonicalFile
        val file = File(base, path.trimStart('/')).canonicalFile
        if (file != base && !file.path.startsWith(base.path + File.separator)) throw OutsideRoot()
        return file
    }

    private fun entryOf(file: File) = FileMessages.Entry(
        name = file.name,
        folder = file.isDirectory,
        size = if (file.isDirectory) 0 else file.length(),
        modified = file.lastModified(),
    )

    private fun done(to: Fingerprint, id: Int, ok: Boolean) {
        if (ok) link.send(to, FileMessages, FileMessage.Done(id)) else fail(to, id, FileMessages.Reason.Failed)
    }

    private fun fail(to: Fingerprint, id: Int, reason: FileMessages.Reason) {
        link.send(to, FileMessages, FileMessage.Error(id, reason.wire))
    }

    private class OutsideRoot : IOException()
}
