/*
 * Cleanup for a Compose effect that shuts the sharing pages.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope

/** Closes the sharing pages on dispose. */
internal class SharingPagesDisposeEffect(
    private val app: MacApp,
) : DisposableEffectResult {

    override fun dispose() {
        // Calls close() without first checking whether any page is open.
        app.sharingPages.close()
    }
}

/** Held while the Sharing section shows: the sharing pages it opened shut when it leaves. */
@Suppress("UNUSED_PARAMETER")
internal fun sharingEffect(app: MacApp, scope: DisposableEffectScope): DisposableEffectResult = SharingPagesDisposeEffect(app)
