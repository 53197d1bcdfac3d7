package now.getlinked.push.ports

/**
 * The platform seam for background wake work; the adapter decides when each entry point
 * fires and how it runs.
 */
interface WakeWork {

    /** Run one full signal check. */
    suspend fun syncSignals(): Boolean

    /** Run one signal check that answers a single offer, then return. */
    suspend fun answerOneOffer(): Boolean

    /** Stay awake and serve for a window. The counterpart to [sleep]. */
    suspend fun serve()

    /** Drop any hold and go to sleep. The counterpart to [serve]. */
    suspend fun sleep()
}
