/*
 * Orders MacModifier values by enum declaration order, earliest constant first.
 */
package now.getlinked.remote.presenters

import now.getlinked.remote.domain.MacModifier

class MacKeyboardKeyComparator : Comparator<MacModifier> {
    override fun compare(a: MacModifier, b: MacModifier) = compareValues(a.ordinal, b.ordinal)
}
