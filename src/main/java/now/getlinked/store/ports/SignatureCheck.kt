package now.getlinked.store.ports

/** Checks a signature over [message] made with the private half of [publicKey]. */
interface SignatureCheck {
    fun verify(publicKey: ByteArray, message: ByteArray, signature: ByteArray): Boolean
}
