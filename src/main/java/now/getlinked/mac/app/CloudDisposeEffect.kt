/*
 * Cleanup for a Compose effect that turns cloud linking off.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.DisposableEffectResult

/** Stops cloud linking on dispose. */
internal class CloudDisposeEffect(
    private val app: MacApp,
) : DisposableEffectResult {

    override fun dispose() {
        // Runs every time, even if linking was never switched on.
        app.cloud.linking(false)
    }
}
