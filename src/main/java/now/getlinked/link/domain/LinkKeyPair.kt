/*
 * An X25519 key pair, raw 32-byte keys.
 */
package now.getlinked.link.domain

class LinkKeyPair(val privateKey: ByteArray, val publicKey: ByteArray)
