/*
 * The Noise XX handshake (Noise_XX_25519_AESGCM_SHA256) the link runs on its reliable channel:
 *   -> e
 *   <- e, ee, s, es
 *   -> s, se
 * with X25519, SHA-256 and the AEAD of LinkCrypto; each message carries a payload. After the third
 * message split gives the two transport ciphers, derive gives further key pairs under a label, and
 * handshakeHash binds the whole exchange.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.ports.LinkCrypto

class NoiseHandshake(
    private val crypto: LinkCrypto,
    private val initiator: Boolean,
    prologue: ByteArray,
    private val identity: LinkKeyPair,
    ephemeral: LinkKeyPair? = null,
) {
    private val ephemeral: LinkKeyPair = ephemeral ?: crypto.randomBytes(DH).let { LinkKeyPair(it, crypto.x25519PublicKey(it)) }
    private var chainingKey: ByteArray
    private var hash: ByteArray
    private val cipher = NoiseCipher(crypto)
    private var remoteEphemeral: ByteArray? = null

    /** The other side's static key, once a message has carried it. */
    var remoteStatic: ByteArray? = null
        private set

    /** Messages written or read so far (0 to 3). */
    private var messages = 0

    val isFinished: Boolean get() = messages >= 3

    /** The hash of the whole exchange; final once finished. */
    val handshakeHash: ByteArray get() = hash.copyOf()

    init {
        val name = PROTOCOL.encodeToByteArray()
        hash = if (name.size <= HASH) name.copyOf(HASH) else crypto.sha256(name)
        chainingKey = hash.copyOf()
        mixHash(prologue)
    }

    /** Writes the next message of this side's turn with [payload]. */
    fun writeMessage(payload: ByteArray): ByteArray {
        check(!isFinished && myTurn()) { "not this side's turn to write" }
        val out = when (messages) {
            0 -> ephemeral.publicKey.also { mixHash(it) } + encryptAndHash(payload)
            1 -> {
                mixHash(ephemeral.publicKey)
                mixKey(dh(ephemeral, remoteEphemeral!!))
                val s = encryptAndHash(identity.publicKey)
                mixKey(dh(identity, remoteEphemeral!!))
                ephemeral.publicKey + s + encryptAndHash(payload)
            }
            else -> {
                val s = encryptAndHash(identity.publicKey)
                mixKey(dh(identity, remoteEphemeral!!))
                s + encryptAndHash(payload)
            }
        }
        messages++
        return out
    }

    /** Reads the other side's next message and returns its payload; throws [LinkException] when it doesn't verify. */
    fun readMessage(message: ByteArray): ByteArray {
        if (isFinished || myTurn()) throw LinkException("a handshake message out of turn")
        val payload = when (messages) {
            0 -> {
                if (message.size < DH) throw LinkException("a short handshake message")
                val re = message.copyOf(DH).also { remoteEphemeral = it; mixHash(it) }
                decryptAndHash(message.copyOfRange(DH, message.size))
            }
            1 -> {
                if (message.size < DH + DH + TAG) throw LinkException("a short handshake message")
                val re = message.copyOf(DH).also { remoteEphemeral = it; mixHash(it) }
                mixKey(dh(ephemeral, re))
                val rs = decryptAndHash(message.copyOfRange(DH, DH + DH + TAG)).also { remoteStatic = it }
                mixKey(dh(ephemeral, rs))
                decryptAndHash(message.copyOfRange(DH + DH + TAG, message.size))
            }
            else -> {
                if (message.size < DH + TAG) throw LinkException("a short handshake message")
                val rs = decryptAndHash(message.copyOf(DH + TAG)).also { remoteStatic = it }
                mixKey(dh(ephemeral, rs))
                decryptAndHash(message.copyOfRange(DH + TAG, message.size))
            }
        }
        messages++
        return payload
    }

    /** The transport ciphers, (send, receive) for this side. */
    fun split(): Pair<NoiseCipher, NoiseCipher> {
        check(isFinished) { "the handshake isn't finished" }
        val (first, second) = hkdf(chainingKey, ByteArray(0))
        val send = if (initiator) first else second
        val receive = if (initiator) second else first
        return NoiseCipher(crypto, send) to NoiseCipher(crypto, receive)
    }

    /** Two more keys under [label], (send, receive) for this side. */
    fun derive(label: ByteArray): Pair<ByteArray, ByteArray> {
        check(isFinished) { "the handshake isn't finished" }
        val (first, second) = hkdf(chainingKey, label + hash)
        return if (initiator) first to second else second to first
    }

    private fun myTurn(): Boolean = (messages % 2 == 0) == initiator

    private fun dh(own: LinkKeyPair, theirs: ByteArray): ByteArray = try {
        crypto.x25519(own.privateKey, theirs)
    } catch (e: LinkException) {
        throw e
    } catch (e: Exception) {
        throw LinkException.DecryptFailed()
    }

    private fun mixHash(data: ByteArray) {
        hash = crypto.sha256(hash + data)
    }

    private fun mixKey(input: ByteArray) {
        val (ck, k) = hkdf(chainingKey, input)
        chainingKey = ck
        cipher.initializeKey(k)
    }

    private fun encryptAndHash(plaintext: ByteArray): ByteArray =
        cipher.encryptWithAd(hash, plaintext).also { mixHash(it) }

    private fun decryptAndHash(ciphertext: ByteArray): ByteArray {
        val plain = cipher.decryptWithAd(hash, ciphertext)
        mixHash(ciphertext)
        return plain
    }

    /** HKDF with two outputs, as Noise defines it. */
    private fun hkdf(chainingKey: ByteArray, input: ByteArray): Pair<ByteArray, ByteArray> {
        val temp = crypto.hmacSha256(chainingKey, input)
        val first = crypto.hmacSha256(temp, byteArrayOf(1))
        val second = crypto.hmacSha256(temp, first + byteArrayOf(2))
        return first to second
    }

    private companion object {
        const val PROTOCOL = "Noise_XX_25519_AESGCM_SHA256"
        const val DH = 32
        const val HASH = 32
        const val TAG = 16
    }
}
