/*
 * Rechecks permission state before control state, in that order, on each call.
 */
package now.getlinked.mac.app

// Rechecks the permissions and the control state.
internal class StartRecheck(private val app: MacApp) {
    suspend operator fun invoke() {
        app.permissions.recheck()
        app.control.recheck()
    }
}
