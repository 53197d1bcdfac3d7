/*
 * Compares MacModifier values by ordinal, following enum declaration order.
 */
package now.getlinked.remote.presenters

import now.getlinked.remote.domain.MacModifier

class TypedComparator : Comparator<MacModifier> {
    override fun compare(a: MacModifier, b: MacModifier) = compareValues(a.ordinal, b.ordinal)
}
