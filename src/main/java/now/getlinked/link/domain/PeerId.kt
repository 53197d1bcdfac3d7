/*
 * Names the peer a screen stream comes from, by its fingerprint text.
 */
package now.getlinked.link.domain

@JvmInline
value class PeerId(val value: String) {
    override fun toString(): String = value
}
