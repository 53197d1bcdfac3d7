package now.getlinked.link.ports

/** A listening port, named for the one job it does: take a connecting lane. */
interface LaneServer {
    /** The port this is listening on. */
    val port: Int

    /**
     * The address this is listening on.
     */
    val host: String

    /**
     * One connection, or null when [timeoutMillis] passes with none.
     */
    fun accept(timeoutMillis: Int): LaneSocket?

    /** Stops listening. */
    fun close()
}
