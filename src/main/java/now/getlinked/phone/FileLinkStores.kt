/*
 * Where the phone keeps its side of the link: its identity key and the devices it links with, each
 * in a file of the data folder. The key is made once, on first use; the peers and the signal
 * counters taken from them are JSON, rewritten on every change.
 */
package now.getlinked.phone

import java.io.File
import kotlin.io.encoding.Base64
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.IdentityStore
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.PeerStore

/** The phone's X25519 identity, its private key kept in [file]. */
class FileIdentity(private val file: File, private val crypto: LinkCrypto) : IdentityStore {
    private val key: LinkKeyPair by lazy {
        val private = if (file.isFile) {
            Base64.decode(file.readText().trim())
        } else {
            crypto.randomBytes(32).also {
                file.parentFile?.mkdirs()
                file.writeText(Base64.encode(it))
            }
        }
        LinkKeyPair(private, crypto.x25519PublicKey(private))
    }

    override fun identityKey(): LinkKeyPair = key
}

/** The devices the phone links with, kept in [file]. */
class FilePeers(private val file: File) : PeerStore {
    @Serializable
    private data class Saved(val peers: List<LinkPeer> = emptyList(), val signals: Map<String, Long> = emptyMap())

    private val json = Json { ignoreUnknownKeys = true }
    private var saved: Saved = file.takeIf { it.isFile }
        ?.let { runCatching { json.decodeFromString(Saved.serializer(), it.readText()) }.getOrNull() }
        ?: Saved()

    override val peers: List<LinkPeer> @Synchronized get() = saved.peers

    /** A peer with a known identity is replaced in place; a new one is added at the end. */
    @Synchronized override fun save(peer: LinkPeer) {
        val at = saved.peers.indexOfFirst { it.identity == peer.identity }
        write(saved.copy(peers = if (at >= 0) saved.peers.toMutableList().also { it[at] = peer } else saved.peers + peer))
    }

    @Synchronized override fun forget(fingerprint: Fingerprint) =
        write(saved.copy(peers = saved.peers.filter { it.fingerprint != fingerprint }, signals = saved.signals - fingerprint.value))

    @Synchronized override fun startAfresh() = write(Saved())

    /** The last signal counter taken from [peer], or -1 before the first. */
    @Synchronized override fun lastSignal(peer: Fingerprint): Long = saved.signals[peer.value] ?: -1

    @Synchronized override fun signalTaken(peer: Fingerprint, counter: Long) =
        write(saved.copy(signals = saved.signals + (peer.value to counter)))

    private fun write(next: Saved) {
        saved = next
        file.parentFile?.mkdirs()
        file.writeText(json.encodeToString(Saved.serializer(), next))
    }
}
