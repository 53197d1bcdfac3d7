/*
 * Runs a named piece of lane work.
 */
package now.getlinked.link.ports

/** Who runs a lane's work. */
fun interface LaneThreads {
    fun start(name: String, body: () -> Unit)

    companion object {
        // Inline ignores the name and runs body on the caller's thread.
        val Inline = LaneThreads { _, body -> body() }
    }
}
