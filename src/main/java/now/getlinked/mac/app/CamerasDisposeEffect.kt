/*
 * Cleanup for a Compose effect that closes the cameras page.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.DisposableEffectResult

/** Closes the cameras page on dispose if it was open. */
internal class CamerasDisposeEffect(
    private val camerasOpen: Boolean,
    private val app: MacApp,
) : DisposableEffectResult {

    override fun dispose() {
        // Uses the camerasOpen snapshot taken at construction, not the state at dispose time.
        if (camerasOpen) app.camerasPage.closed()
    }
}
