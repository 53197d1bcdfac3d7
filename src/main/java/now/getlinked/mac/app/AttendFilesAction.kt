/*
 * Suspending action that delegates to the app's files presenter, so it must run inside a
 * coroutine.
 */
package now.getlinked.mac.app

internal class AttendFilesAction(
    private val app: MacApp,
) {
    suspend operator fun invoke() {
        app.filesPresenter.attend()
    }
}
