/*
 * Verifies Ed25519 signatures against raw public keys, turning every failure into false.
 */
package now.getlinked.store.adapters

import now.getlinked.store.ports.SignatureCheck
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer

object Ed25519Signatures : SignatureCheck {
  private const val KEY_BYTES = 32

  override fun verify(publicKey: ByteArray, message: ByteArray, signature: ByteArray): Boolean
    = publicKey.size == KEY_BYTES && runCatching {
    Ed25519Signer().apply { init(false, Ed25519PublicKeyParameters(publicKey, 0)) }
      .let { it.update(message, 0, message.size); it.verifySignature(signature) }
  }.getOrDefault(false)
}
