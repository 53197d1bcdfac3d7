/*
 * Orders deck summaries by name, ignoring letter case.
 */
package now.getlinked.deck.application

import java.util.Comparator

public class DeckSummaryNameComparator : Comparator<DeckSummary> {
    /**
     * "Zebra" sorts after "apple", and names differing only in case compare equal, returning 0.
     */
    override fun compare(
        a: DeckSummary,
        b: DeckSummary,
    ): Int =
        compareValues(a.name.lowercase(), b.name.lowercase())
}
