/*
 * A sliding replay window over counters: the highest counter seen and a bitmap of the [size]
 * counters below it. A counter is fresh when it is above the highest or inside the window and not
 * yet seen.
 */
package now.getlinked.link.application

class ReplayWindow(private val size: Int) {
    private val seen = java.util.BitSet(size)
    private var highest = -1L

    fun isFresh(counter: Long): Boolean = when {
        counter > highest -> true
        highest - counter >= size -> false
        else -> !seen.get((counter % size).toInt())
    }

    fun accept(counter: Long) {
        if (counter > highest) {
            val shift = counter - highest
            if (shift >= size) seen.clear()
            else for (c in highest + 1 until counter) seen.clear((c % size).toInt())
            highest = counter
        }
        seen.set((counter % size).toInt())
    }
}
