package now.getlinked.link.ports

/**
 * Authenticated encryption done in place.
 */
interface LinkAead {
    /** Seals [length] bytes of [buffer] at [offset] in place, returning the sealed length. */
    fun sealInto(nonce: ByteArray, buffer: ByteArray, offset: Int, length: Int, ad: ByteArray): Int

    /** Opens [length] bytes of [buffer] at [offset] in place, returning the opened length. */
    fun openInto(nonce: ByteArray, buffer: ByteArray, offset: Int, length: Int, ad: ByteArray): Int
}
