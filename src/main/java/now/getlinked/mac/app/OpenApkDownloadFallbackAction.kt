/*
 * Zero-argument callback that makes the same openApkDownload call on MacApp as
 * OpenApkDownloadAction.
 */
package now.getlinked.mac.app

internal class OpenApkDownloadFallbackAction(
    private val app: MacApp,
) : () -> Unit {
    override fun invoke() {
        app.openApkDownload()
    }
}
