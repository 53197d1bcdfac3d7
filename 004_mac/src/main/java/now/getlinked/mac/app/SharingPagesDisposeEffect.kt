/*
 * Cleanup for a Compose effect that shuts the sharing pages.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.DisposableEffectResult

/** Closes the sharing pages on dispose. */
internal class SharingPagesDisposeEffect(
    private val app: MacApp,
) : DisposableEffectResult {

    override fun dispose() {
        // Calls close() without first checking whether any page is open.
        app.sharingPages.close()
    }
}
