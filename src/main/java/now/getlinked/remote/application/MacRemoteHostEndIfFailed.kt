/*
 * Comparing mine with generation keeps a stale failed attempt from ending a newer session.
 */
package now.getlinked.remote.application

/** Ends the session as failed if this attempt failed and no later one has begun. */
internal fun MacRemoteHost.endIfFailed(
    failed: Boolean,
    mine: Int,
) {
    if (failed && generation == mine) end("failed")
}
