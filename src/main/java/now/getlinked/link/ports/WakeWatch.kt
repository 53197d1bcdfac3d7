package now.getlinked.link.ports

import kotlinx.coroutines.CompletableDeferred

/**
 * Tracks the stages of a single wake.
 */
public class WakeWatch {
    /** Completed once the offer has been made. */
    public val offered: CompletableDeferred<Unit> = CompletableDeferred()

    /** Completed once the offer has been answered. */
    public val answered: CompletableDeferred<Unit> = CompletableDeferred()

    /** Completed once a receipt has arrived. */
    public val receipt: CompletableDeferred<Unit> = CompletableDeferred()
}
