/*
 * Keeps device lists in a stable order between updates.
 */
package now.getlinked.link.ui

/**
 * Remembers the last device order handed out, so each new list of ids is arranged against it via
 * [keptOrder]. [thaw] forgets the remembered order.
 */
internal class HomeDeviceOrder {
    private var kept: List<String>? = null

    /**
     * The result becomes the new reference for the next call; the first call, or one after thaw,
     * passes null.
     */
    fun of(ids: List<String>): List<String> =
        keptOrder(kept, ids).also { kept = it }

    fun thaw() {
        kept = null
    }
}
