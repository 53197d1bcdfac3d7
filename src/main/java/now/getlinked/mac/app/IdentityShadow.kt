/*
 * The names the account gives its devices, shadowed onto this Mac's peer records: the face this Mac
 * advertises, and for each device the name adopted for it, written as its label in the peer store
 * and kept there when the device links again under another name.
 */
package now.getlinked.mac.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.update
import now.getlinked.link.ports.PeerStore

class IdentityShadow(private val peers: PeerStore, private val peersChanged: Flow<*>) {
    private val mutableFace = MutableStateFlow<Pair<String, String>?>(null)

    /** This Mac's own (id, name), as the account shows it. */
    val face: StateFlow<Pair<String, String>?> = mutableFace.asStateFlow()

    private val adopted = MutableStateFlow<Map<String, String>>(emptyMap())

    fun advertiseFace(id: String, name: String) {
        mutableFace.value = id to name
    }

    /** Takes [name] as the label of the device [id], now and whenever its record changes. */
    fun adoptPeerDirectValue(id: String, name: String) {
        adopted.update { it + (id to name) }
        labelPeer(peers, id, name)
    }

    /** Writes the adopted names back each time the peer records change. */
    suspend fun keepDirectAdoptionCurrent() {
        combine(peersChanged, adopted) { _, names -> names }.collect { names ->
            names.forEach { (id, name) -> labelPeer(peers, id, name) }
        }
    }
}

/** Saves [name] as the label of the peer whose fingerprint is [id]; false when none is held or it already has it. */
fun labelPeer(peers: PeerStore, id: String, name: String): Boolean {
    if (name.isBlank()) return false
    val peer = peers.peers.firstOrNull { it.fingerprint.value == id } ?: return false
    if (peer.name == name) return false
    peers.save(peer.copy(name = name))
    return true
}
