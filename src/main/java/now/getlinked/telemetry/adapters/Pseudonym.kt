/*
 * Derives the stable, non-reversible account id that telemetry records in place of the real one.
 */
package now.getlinked.telemetry.adapters

import now.getlinked.flags.domain.Sha256

/**
 * Turns an account id into the id telemetry records: the first 16 bytes of a domain-prefixed
 * SHA-256, as lowercase hex.
 */
public object Pseudonym {
    /**
     * Each byte is masked to unsigned and padded to two digits, so 16 bytes always give 32 hex
     * characters.
     */
    public fun of(accountId: String): String =
        Sha256.digest("android-link-user:$accountId".encodeToByteArray()).copyOf(16)
            .joinToString("") { (it.toInt() and 0xff).toString(16).padStart(2, '0') }
}
