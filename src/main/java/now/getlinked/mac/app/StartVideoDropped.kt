/*
 * Forwards a dropped-video notice for the stored id to the governed streams.
 */
package now.getlinked.mac.app

// Tells the governed streams that a peer's video was dropped.
internal class StartVideoDropped(private val app: MacApp, private val id: String) {
    suspend operator fun invoke() {
        app.governedStreams.videoDropped(id)
    }
}
