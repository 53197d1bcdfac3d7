/*
 * The ports file sharing runs through: what is sent, the thread and timer the exchange runs on,
 * the throughput meter, opening a link to a target, the list of targets, whether to ask before
 * taking a share, where received files are written, and who hears of what arrived.
 */
package now.getlinked.share.ports

import kotlinx.coroutines.flow.StateFlow
import kotlin.time.Duration
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkLease
import now.getlinked.link.domain.LinkPeer
import now.getlinked.share.domain.ShareTarget
import now.getlinked.share.domain.ShareThroughput

/** One thing to send. */
sealed interface Outgoing {
    data class Url(val url: String) : Outgoing

    data class Text(val text: String) : Outgoing

    /** A file's body, read once from start to end. */
    interface File : Outgoing {
        val name: String
        val mime: String
        val size: Long

        /** Up to [max] next bytes; empty at the end. */
        fun read(max: Int): ByteArray

        /** Up to [length] next bytes into [buffer] at [offset]; how many, 0 at the end. */
        fun readInto(buffer: ByteArray, offset: Int, length: Int): Int

        fun close()
    }
}

/** The one thread a share exchange's state is touched on. */
fun interface ShareThread {
    fun post(work: () -> Unit)

    companion object {
        /** Runs the work at once on the caller's thread. */
        val immediate = ShareThread { it() }
    }
}

/** Runs work after a delay; the returned function cancels it. */
fun interface ShareTimer {
    fun after(delay: Duration, work: () -> Unit): () -> Unit

    companion object {
        /** Never runs anything. */
        val never = ShareTimer { _, _ -> {} }
    }
}

/** Hears how fast finished transfers went. */
fun interface ShareMeter {
    fun measured(throughput: ShareThroughput)

    companion object {
        val none = ShareMeter { }
    }
}

/** Opens the link to a target for a send; null when it cannot be reached. */
fun interface LinkReach {
    suspend fun open(to: Fingerprint): LinkLease?
}

/** The devices a share can go to. */
interface ShareDirectory {
    val targets: StateFlow<List<ShareTarget>>
}

/** Whether a share from a peer is asked about before it is taken. */
interface AskPolicy {
    fun asks(from: LinkPeer): Boolean

    /** From now on, shares from [from] are taken without asking. */
    fun alwaysAccept(from: Fingerprint) {}

    companion object {
        /** Takes every share without asking. */
        val never = object : AskPolicy {
            override fun asks(from: LinkPeer): Boolean = false
        }
    }
}

/** A received file, once it is saved. */
data class SavedFile(val name: String, val path: String, val size: Long, val mime: String)

/** Where received files are written. */
interface ShareInbox {
    /** A file being received. */
    interface Incoming {
        fun write(bytes: ByteArray)

        /** Saves the file under its final name. */
        fun finish(): SavedFile

        /** Throws away what was written. */
        fun discard()
    }

    /** Whether [bytes] more fit. */
    fun fits(bytes: Long): Boolean = true

    /** Starts receiving file [name] of [size] bytes from [from]. */
    fun begin(from: Fingerprint, name: String, mime: String, size: Long): Incoming
}

/** Hears what arrived. */
interface ShareEvents {
    /** A share from [from] ([name]) arrived whole. */
    fun received(from: Fingerprint, name: String, files: List<SavedFile>, texts: List<String>, urls: List<String>)

    /** A share from [from] did not arrive. */
    fun failed(from: Fingerprint, name: String, reason: String) {}
}
