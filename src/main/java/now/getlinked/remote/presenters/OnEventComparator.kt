/*
 * Sorts MacModifier values by their enum ordinal, lowest ordinal first.
 */
package now.getlinked.remote.presenters

import now.getlinked.remote.domain.MacModifier

class OnEventComparator : Comparator<MacModifier> {
    override fun compare(a: MacModifier, b: MacModifier) = compareValues(a.ordinal, b.ordinal)
}
