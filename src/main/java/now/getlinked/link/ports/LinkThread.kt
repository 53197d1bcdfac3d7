/*
 * Where the link services run their state changes: one at a time. here runs each block on the
 * caller's thread under one lock.
 */
package now.getlinked.link.ports

interface LinkThread {
    /** Runs [block] and returns its result. */
    fun <T> run(block: () -> T): T

    /** Runs [block] later or now, without waiting for it. */
    fun post(block: () -> Unit) {
        run(block)
    }

    companion object {
        val here: LinkThread = object : LinkThread {
            private val lock = Any()

            override fun <T> run(block: () -> T): T = synchronized(lock) { block() }
        }
    }
}
