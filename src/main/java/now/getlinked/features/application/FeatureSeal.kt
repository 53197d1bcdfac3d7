/*
 * Turns a map of feature states and a time into a versioned, authenticated blob and back, using
 * LinkCrypto for X25519, HMAC-SHA256 and an authenticated seal and open. seal prepends a cleartext
 * header of version and big-endian time. open checks that header and decrypts with the
 * opposite-direction key, using the same header and the public keys in swapped order. It then
 * re-checks the version and time inside the JSON. Both direction keys are fixed at construction,
 * so one instance serves one device pair.
 */
package now.getlinked.features.application

import kotlin.io.encoding.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.LinkException
import now.getlinked.link.ports.LinkCrypto

/**
 * Seals the published feature states exchanged between two linked devices. Each direction
 * has its own key, derived from the X25519 secret of the two devices' static keys; the
 * nonce comes from the time, and the header plus both public keys are bound as additional
 * authenticated data.
 */
class FeatureSeal(
  private val crypto: LinkCrypto,
  ownPrivate: ByteArray,
  private val ownPublic: ByteArray,
  private val peerPublic: ByteArray,
) {
  init {
    require(ownPublic.size == KEY && peerPublic.size == KEY) { "static keys are 32 bytes" }
  }

  /** An opened record: its time and the feature states it carried. */
  data class Opened(val at: Long, val features: Map<FeatureId, PublishedState>)

  fun seal(features: Map<FeatureId, PublishedState>, at: Long): ByteArray {
    require(at >= 0) { "at is a time" }
    /**
     * The 9-byte header is sent in the clear and also bound as additional data, so the receiver
     * can rebuild the nonce before decrypting.
     */
    val header = byteArrayOf(VERSION) + longToBytes(at)
    /**
     * The additional data is header, own, peer; the receiver passes header, peer, own, which is
     * the same byte sequence seen from its side.
     */
    val ciphertext = crypto.seal(sendKey, nonce(at), plaintext(features, at).encodeToByteArray(), header + ownPublic + peerPublic)
    return header + ciphertext
  }

  /** Only features and states this build knows make it through; the rest is not kept. */
  fun open(sealed: ByteArray): Opened {
    // Input too short to hold a header and tag, or carrying the wrong version, is rejected before
    // any crypto runs.
    if (sealed.size < HEADER + TAG || sealed[0] != VERSION) throw LinkException.DecryptFailed()
    val header = sealed.copyOfRange(0, HEADER)
    val at = readLong(sealed, 1)
    // readLong yields a negative value when the top byte is 0x80 or more; seal never writes such a
    // time.
    if (at < 0) throw LinkException.DecryptFailed()
    val plaintext = crypto.open(receiveKey, nonce(at), sealed.copyOfRange(HEADER, sealed.size), header + peerPublic + ownPublic)
    val json = try {
      // Unparseable JSON or a non-object root also ends as DecryptFailed, so callers see one
      // failure type.
      Json.parseToJsonElement(plaintext.decodeToString()) as? JsonObject
    } catch (_: Exception) {
      null
    } ?: throw LinkException.DecryptFailed()
    if ((json["v"] as? JsonPrimitive)?.longOrNull != 1L) throw LinkException.DecryptFailed()
    // The sealed time must agree with the header before we return it.
    if ((json["at"] as? JsonPrimitive)?.longOrNull != at) throw LinkException.DecryptFailed()
    val said = json["features"] as? JsonObject ?: throw LinkException.DecryptFailed()
    val map = buildMap {
      said.forEach { (id, state) ->
        val feature = FeatureId.fromWire(id) ?: return@forEach
        val text = (state as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull ?: return@forEach
        put(feature, PublishedState.fromWire(text) ?: return@forEach)
      }
    }
    return Opened(at, map)
  }

  // The side with the lower public key sends on the first derived key, so both ends agree.
  private val sendKey: ByteArray
  private val receiveKey: ByteArray

  init {
    val (keyA, keyB) = keys(crypto, crypto.x25519(ownPrivate, peerPublic))
    // Bytes are compared unsigned and the first difference decides. For example, 0x01… against
    // 0xFF… makes ours low, so we send on keyA and receive on keyB, while the peer does the
    // mirror.
    val oursIsLow = compare(ownPublic, peerPublic) < 0
    sendKey = if (oursIsLow) keyA else keyB
    receiveKey = if (oursIsLow) keyB else keyA
  }

  companion object {
    const val VERSION: Byte = 1
    const val LABEL = "link-features-v1"

    /** Sealed bytes as Base64 text for storage. */
    fun value(sealed: ByteArray): String = Base64.encode(sealed)

    /** A stored value longer than [MAX_VALUE_CHARS] or not valid Base64 gives null. */
    fun bytes(value: String): ByteArray? = if (value.length > MAX_VALUE_CHARS) null else try {
      Base64.decode(value)
    } catch (_: IllegalArgumentException) {
      null
    }

    // The bound on decoding a stored value.
    const val MAX_VALUE_CHARS = 2048

    private const val KEY = 32
    private const val HEADER = 9 // version + at
    private const val TAG = 16

    /**
     * The plaintext JSON, built by hand so the same features and time always give the same
     * bytes: features in enum order.
     */
    internal fun plaintext(features: Map<FeatureId, PublishedState>, at: Long): String {
      val present = FeatureId.entries.filter { it in features }
      // An empty map gives {"v":1,"at":5,"features":{}} for at 5.
      return present.joinToString(separator = ",", prefix = """{"v":1,"at":$at,"features":{""", postfix = "}}") { grant ->
        """"${grant.wire}":"${features.getValue(grant).wire}""""
      }
    }

    internal fun keys(crypto: LinkCrypto, secret: ByteArray): Pair<ByteArray, ByteArray> {
      // HKDF-style: extract a pseudorandom key from the secret with the label hash as salt, then
      // expand. The second key chains the first key plus a counter byte.
      val temp = crypto.hmacSha256(crypto.sha256(LABEL.encodeToByteArray()), secret)
      val lowKey = crypto.hmacSha256(temp, byteArrayOf(1))
      return lowKey to crypto.hmacSha256(temp, lowKey + byteArrayOf(2))
    }

    /**
     * Four zero bytes and then the 8-byte time make the 12-byte nonce, so the nonce depends only
     * on at.
     */
    private fun nonce(at: Long): ByteArray = ByteArray(12 - 8) + longToBytes(at)

    private fun longToBytes(value: Long) = ByteArray(8) { (value ushr (8 * (7 - it))).toByte() }

    private fun readLong(bytes: ByteArray, at: Int): Long {
      var acc = 0L
      // Big-endian; masking each byte stops sign extension from corrupting the higher bits.
      repeat(8) { acc = (acc shl 8) or (bytes[at + it].toLong() and 0xFF) }
      return acc
    }

    private fun compare(a: ByteArray, b: ByteArray): Int {
      // Both keys were checked to be 32 bytes in init, so indexing b by a's indices stays in
      // range.
      for (i in a.indices) {
        val diff = (a[i].toInt() and 0xFF) - (b[i].toInt() and 0xFF)
        if (diff != 0) return diff
      }
      return 0
    }
  }
}
