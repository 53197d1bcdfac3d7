/*
 * Failures of the link's framing and cryptography.
 */
package now.getlinked.link.domain

open class LinkException(message: String) : Exception(message) {
    /** A sealed record did not open: wrong key, torn or tampered. */
    class DecryptFailed : LinkException("decrypt failed")
}
