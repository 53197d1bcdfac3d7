/*
 * Persists linked peers and a per-peer last beacon counter as JSON under two SecureStore keys, and
 * loads each into an in-memory cache on first use. Every public method is synchronized on the
 * instance, changes the cached copy and writes the whole list or map back. startAfresh deletes
 * only the peer list, so recorded counters survive it.
 */
package now.getlinked.mac.link.adapters

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.ports.PeerStore
import now.getlinked.mac.link.ports.SecureStore

/**
 * The linked peers, and the last beacon counter taken from each, kept in the [SecureStore].
 * Parsed once and then held in memory.
 */
class KeychainPeerStore(private val store: SecureStore) : PeerStore {
  private val json = Json { ignoreUnknownKeys = true }
  /**
   * Null until the first read; after that this list is the source of truth, and the store is only
   * written to.
   */
  private var loaded: MutableList<LinkPeer>? = null
  private var signals: MutableMap<String, Long>? = null

  private val signalsSerializer =
    MapSerializer(
      String.serializer(),
      Long.serializer(),
    )

  override val peers: List<LinkPeer>
    @Synchronized get() = all().toList()

  @Synchronized override fun save(peer: LinkPeer) {
    val peers = all()
    val at = peers.indexOfFirst { it.identity == peer.identity }
    // Peers match by identity, so saving a known identity replaces its entry in place and keeps
    // its position; a new identity is appended.
    if (at >= 0) peers[at] = peer else peers += peer
    write(peers)
  }

  @Synchronized override fun forget(fingerprint: Fingerprint) {
    val peers = all()
    // Removal is by fingerprint, and the store is written only if at least one peer was removed.
    if (peers.removeAll { it.fingerprint == fingerprint }) write(peers)
  }

  /** Reset — "start afresh" wipes only the peers. */
  @Synchronized override fun startAfresh() {
    store.delete(ACCOUNT)
    loaded = mutableListOf()
  }

  /** The last beacon counter recorded for [peer], or -1 if none yet. */
  @Synchronized override fun lastSignal(peer: Fingerprint): Long = signals()[peer.value] ?: -1

  /**
   * Records [counter] as the newest accepted beacon from [peer] and persists it at once, so a used
   * counter stays used across a crash or a force-quit.
   */
  @Synchronized override fun signalTaken(peer: Fingerprint, counter: Long) {
    val signals = signals()
    signals[peer.value] = counter
    store.write(SIGNALS, json.encodeToString(signalsSerializer, signals).encodeToByteArray())
  }

  private fun signals(): MutableMap<String, Long> =
    signals ?: (
      store.read(SIGNALS)?.let { runCatching { json.decodeFromString(signalsSerializer, it.decodeToString()) }.getOrNull() }
        ?: emptyMap()
    ).toMutableMap().also { signals = it }

  private fun all(): MutableList<LinkPeer> = loaded ?: read().also { loaded = it }

  private fun read(): MutableList<LinkPeer> =
    store.read(ACCOUNT)?.let {
      // A corrupt or incompatible blob decodes to an empty list instead of throwing, and the next
      // save or forget overwrites it.
      runCatching { json.decodeFromString(ListSerializer(LinkPeer.serializer()), it.decodeToString()) }
        .getOrDefault(emptyList()).toMutableList()
    }
      ?: mutableListOf()

  private fun write(peers: List<LinkPeer>) {
    store.write(ACCOUNT, json.encodeToString(ListSerializer(LinkPeer.serializer()), peers).encodeToByteArray())
  }

  companion object {
    const val ACCOUNT = "peers"

    const val SIGNALS = "peers.signals"
  }
}
