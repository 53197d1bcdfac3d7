/*
 * Previews a remote page built from a copy of samplePage, with locked set to false and the remote
 * marked available.
 */
package now.getlinked.settings.ui

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
@androidx.compose.runtime.Composable
private fun MacRemotePagePreview() {
    RemotePagePreview(samplePage.copy(locked = false), remoteAvailable = true)
}
