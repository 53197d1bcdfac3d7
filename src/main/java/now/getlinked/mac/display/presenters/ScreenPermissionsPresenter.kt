/*
 * The Allow window's state holder: whether this Mac lets the app record its screen and control
 * it, asked of macOS again on each check, and the system asks for each grant.
 */
package now.getlinked.mac.display.presenters

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.display.ui.ScreenPermissionsUiState
import now.getlinked.mac.display.ports.ScreenPermissions

/** The two grants as the window shows them; [recheck] reads them again (the window's button, the app coming back). */
class ScreenPermissionsPresenter(private val permissions: ScreenPermissions) {
    private val mutableState = MutableStateFlow(read())
    val state: StateFlow<ScreenPermissionsUiState> = mutableState.asStateFlow()

    /** Asks macOS for screen recording. */
    fun openScreen() {
        permissions.requestScreenRecording()
        recheck()
    }

    /** Asks macOS for accessibility, which controlling the Mac needs. */
    fun openAccessibility() {
        permissions.requestControl()
        recheck()
    }

    fun recheck() {
        mutableState.value = read()
    }

    private fun read() = ScreenPermissionsUiState(permissions.canRecordScreen(), permissions.canControlMac())
}
