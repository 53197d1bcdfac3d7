package now.getlinked.flags.domain

import java.security.MessageDigest

/** SHA-256 of a byte array. */
object Sha256 {
    fun digest(bytes: ByteArray): ByteArray = MessageDigest.getInstance("SHA-256").digest(bytes)
}

/** The non-reversible form of a uid that admin lists and override owners hold: lowercase hex SHA-256. */
object AdminHash {
    fun of(uid: String): String =
        Sha256.digest("link-admin:$uid".encodeToByteArray()).joinToString("") { (it.toInt() and 0xff).toString(16).padStart(2, '0') }
}
