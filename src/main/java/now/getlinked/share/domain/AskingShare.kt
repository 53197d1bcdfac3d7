/*
 * Models an inbound share request as an immutable value whose only derived figure is the byte
 * total of its offered files.
 */
package now.getlinked.share.domain

import now.getlinked.link.domain.Fingerprint

/**
 * An inbound share ask: who it is from, what it is called, the files it offers and any text it
 * carries.
 */
public data class AskingShare(
    val from: Fingerprint,
    val id: Int,
    val nonce: Long,
    val name: String,
    val files: List<AskedFile>,
    /** Extra items in the ask beyond [name]. */
    val others: Int = 0,
    /** Text segments the ask carries. */
    val texts: List<String> = emptyList(),
) {
    /**
     * Sums the size of every offered file, so an ask with no files gives 0.
     */
    public val totalBytes: Long get() = files.sumOf { it.size }
}
