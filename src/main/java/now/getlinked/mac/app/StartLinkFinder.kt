/*
 * Forwards a change notice for the stored id to the finder.
 */
package now.getlinked.mac.app

// Tells the finder that a device changed.
internal class StartLinkFinder(private val app: MacApp, private val id: String) {
    suspend operator fun invoke() {
        app.finder.changed(id)
    }
}
