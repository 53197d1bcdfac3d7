/*
 * Shares a key-value map across threads: readers take the current immutable snapshot, and writers
 * build a new map and publish it by compare-and-set.
 */
package now.getlinked.terminal.application

import java.util.concurrent.atomic.AtomicReference

/**
 * Copy-on-write map published through an atomic reference, so writers never block and readers
 * never lock: every write swaps in a new immutable map.
 */
internal class Snapshots<K : Any, V : Any> {
    private val map = AtomicReference<Map<K, V>>(emptyMap())

    operator fun get(key: K): V? = map.get()[key]

    operator fun set(key: K, value: V) {
        while (true) {
            val current = map.get()
            // If another writer swapped the map after the read, this fails and retries, so no
            // concurrent update is lost.
            if (map.compareAndSet(current, current + (key to value))) break
        }
    }

    fun remove(key: K) {
        while (true) {
            val current = map.get()
            if (map.compareAndSet(current, current - key)) break
        }
    }

    fun clear() {
        map.set(emptyMap())
    }
}
