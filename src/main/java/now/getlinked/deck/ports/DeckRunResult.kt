/*
 * Done is the shared success value; failures carry optional error and detail text.
 */
package now.getlinked.deck.ports

/** The outcome of a run. */
data class DeckRunResult(
    val ok: Boolean,
    val error: String? = null,
    val detail: String? = null,
) {
    companion object {
        val Done = DeckRunResult(ok = true)
    }
}
