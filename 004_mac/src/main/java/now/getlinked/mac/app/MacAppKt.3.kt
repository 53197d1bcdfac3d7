/*
 * Composables showing the camera APK install card, either for a named device or only while one
 * camera tile needs its APK; both bind the card's install action to MacApp.installCameraApk.
 */
package now.getlinked.mac.app

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.remotecamera.ui.CameraApkCard
import now.getlinked.remotecamera.ui.CameraPhase
import now.getlinked.remotecamera.ui.CamerasUiState

/** Card offering the camera APK for the device called [name]. */
@Composable
internal fun CameraApkSlot(app: MacApp, name: String, modifier: Modifier) {
    // Keyed on app, so recompositions reuse the same reference until app changes.
    val onInstall = remember(app) { app::installCameraApk }
    CameraApkCard(name, onInstall, modifier)
}

/** Shows the APK card only while the camera with [fingerprint] still needs its APK. */
@Composable
internal fun CameraNeedsApk(app: MacApp, cameras: CamerasUiState, fingerprint: String) {
    // With no matching NeedsApk tile, nothing is shown.
    val needsApk = cameras.tiles.any { tile -> tile.id == fingerprint && tile.phase == CameraPhase.NeedsApk }
    if (needsApk) {
        val onInstall = remember(app) { app::installCameraApk }
        CameraApkCard(shownName(cameras, fingerprint), onInstall)
    }
}
