/*
 * The link's cryptography on the JVM: SHA-256 and HMAC-SHA256 from the JDK, X25519 from
 * BouncyCastle, AES-256-GCM (12-byte nonce, 16-byte tag) as the AEAD, and SecureRandom.
 */
package now.getlinked.link.adapters

import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.AEADBadTagException
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.bouncycastle.math.ec.rfc7748.X25519

import now.getlinked.link.domain.LinkException
import now.getlinked.link.ports.LinkCrypto

class JvmLinkCrypto : LinkCrypto {
    private val random = SecureRandom()

    override fun sha256(data: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(data)

    override fun hmacSha256(key: ByteArray, data: ByteArray): ByteArray =
        Mac.getInstance("HmacSHA256").run {
            // An empty key is not allowed by SecretKeySpec; HMAC pads keys with zeros, so one zero
            // byte stands for it.
            init(SecretKeySpec(key.takeIf { it.isNotEmpty() } ?: ByteArray(1), "HmacSHA256"))
            doFinal(data)
        }

    override fun x25519PublicKey(privateKey: ByteArray): ByteArray {
        require(privateKey.size == X25519.SCALAR_SIZE) { "an X25519 key is 32 bytes" }
        return ByteArray(X25519.POINT_SIZE).also { X25519.scalarMultBase(privateKey, 0, it, 0) }
    }

    override fun x25519(privateKey: ByteArray, publicKey: ByteArray): ByteArray {
        if (privateKey.size != X25519.SCALAR_SIZE || publicKey.size != X25519.POINT_SIZE) throw LinkException.DecryptFailed()
        val shared = ByteArray(X25519.POINT_SIZE)
        // A low-order public key gives an all-zero secret, which BouncyCastle refuses.
        if (!X25519.calculateAgreement(privateKey, 0, publicKey, 0, shared, 0)) throw LinkException.DecryptFailed()
        return shared
    }

    override fun seal(key: ByteArray, nonce: ByteArray, plaintext: ByteArray, ad: ByteArray): ByteArray =
        gcm(Cipher.ENCRYPT_MODE, key, nonce, ad).doFinal(plaintext)

    override fun open(key: ByteArray, nonce: ByteArray, sealed: ByteArray, ad: ByteArray): ByteArray {
        if (sealed.size < TAG) throw LinkException.DecryptFailed()
        return try {
            gcm(Cipher.DECRYPT_MODE, key, nonce, ad).doFinal(sealed)
        } catch (e: AEADBadTagException) {
            throw LinkException.DecryptFailed()
        }
    }

    override fun randomBytes(count: Int): ByteArray = ByteArray(count).also(random::nextBytes)

    private fun gcm(mode: Int, key: ByteArray, nonce: ByteArray, ad: ByteArray): Cipher {
        if (key.size != KEY || nonce.size != NONCE) throw LinkException.DecryptFailed()
        return Cipher.getInstance("AES/GCM/NoPadding").apply {
            init(mode, SecretKeySpec(key, "AES"), GCMParameterSpec(TAG * 8, nonce))
            if (ad.isNotEmpty()) updateAAD(ad)
        }
    }

    private companion object {
        const val KEY = 32
        const val NONCE = 12
        const val TAG = 16
    }
}
