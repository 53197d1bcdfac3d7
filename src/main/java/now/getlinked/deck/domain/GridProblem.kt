/*
 * Reports grid validation findings, each tagged by kind and optionally located by page and
 * placement numbers.
 */
package now.getlinked.deck.domain

/**
 * One problem found in a deck's grid. [page] and [placement] are null when not given.
 */
public data class GridProblem(
    val kind: Kind,
    val page: Int? = null,
    val placement: Int? = null,
) {
    public enum class Kind { Id, Name, Columns, Pages, OutOfBounds, Overlap, Size }
}
