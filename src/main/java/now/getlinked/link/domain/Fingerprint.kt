/*
 * Names a device by its fingerprint: 16 lowercase hex characters derived from its X25519 public
 * key (LinkSecrets.fingerprint). The value is what database paths and maps are keyed by, so
 * toString gives the bare text and hex is the same text.
 */
package now.getlinked.link.domain

import kotlinx.serialization.Serializable

/** A device's fingerprint. Ordered by its text, which decides the dialling side of a pair. */
@Serializable
@JvmInline
value class Fingerprint(val value: String) : Comparable<Fingerprint> {
    /** The fingerprint as hex text; the same as [value]. */
    val hex: String get() = value

    override fun compareTo(other: Fingerprint): Int = value.compareTo(other.value)

    override fun toString(): String = value
}
