/*
 * Zero-argument callback that asks the shared MacApp to open the APK download.
 */
package now.getlinked.mac.app

internal class OpenApkDownloadAction(
    private val app: MacApp,
) : () -> Unit {
    override fun invoke() {
        app.openApkDownload()
    }
}
