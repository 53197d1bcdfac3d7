/*
 * Orders action summaries by name, ignoring letter case.
 */
package now.getlinked.deck.application

import java.util.Comparator

public class ActionSummaryNameComparator : Comparator<ActionSummary> {
    /**
     * Both names are lowercased first, so "Bob" and "bob" compare as equal (0).
     */
    override fun compare(
        a: ActionSummary,
        b: ActionSummary,
    ): Int =
        compareValues(a.name.lowercase(), b.name.lowercase())
}
