/*
 * Reads, requests and revokes the setup permissions on macOS by sending each one to the injected
 * collaborator that owns it. Screen recording and accessibility go through the screen permission
 * port, the file provider through the Finder callbacks, and the camera extension through the
 * webcam setup. Microphone, Bluetooth and Focus go through the privacy grants, which are read at
 * most once per states call. granted is built on states, so a row whose state is unknown reads as
 * not granted.
 */
package now.getlinked.mac.access.presenters

import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.SetupPermission
import now.getlinked.access.domain.SetupPermission.CameraExtension
import now.getlinked.access.domain.SetupPermission.FileProvider
import now.getlinked.access.domain.SetupPermission.Focus
import now.getlinked.access.domain.SetupPermission.MacAccessibility
import now.getlinked.access.domain.SetupPermission.MacBluetooth
import now.getlinked.access.domain.SetupPermission.MacMicrophone
import now.getlinked.access.domain.SetupPermission.ScreenRecording
import now.getlinked.access.ports.SetupPermissions
import now.getlinked.camera.ui.WebcamSetup
import now.getlinked.mac.access.ports.MacPrivacy
import now.getlinked.mac.access.ports.PrivacyAccess
import now.getlinked.mac.display.ports.ScreenPermissions

/**
 * Setup permissions on macOS. A row whose state can't be read is left out of [states].
 */
class MacSetupPermissions(
    private val screen: ScreenPermissions,
    private val finderEnabled: () -> Boolean?,
    private val openFinderSettings: () -> Unit,
    private val openSettings: (MacPermission) -> Unit,
    private val webcam: () -> WebcamSetup = { WebcamSetup.Unsupported },
    private val setUpWebcam: () -> Unit = {},
    private val privacy: () -> MacPrivacy = { MacPrivacy.none },
) : SetupPermissions {

    // A row that states leaves out looks up as null here, so an unreadable permission gives false
    // rather than failing.
    override fun granted(permission: SetupPermission): Boolean = states(listOf(permission))[permission] == true

    override fun states(permissions: List<SetupPermission>): Map<SetupPermission, Boolean> {
        // Read the privacy grants once, and only if a row needs them.
        val recorded = if (permissions.any { it.toMacPermission() != null }) privacy().read() else emptyMap()
        // Rows whose granted value ends up null are dropped by mapNotNull, so the returned map
        // only holds readable permissions and can be smaller than the input list.
        return permissions.mapNotNull { permission ->
            val granted = when (permission) {
                ScreenRecording -> screen.canRecordScreen()
                MacAccessibility -> screen.canControlMac()
                // A null from finderEnabled counts as false, so the file provider row is always
                // present in the result.
                FileProvider -> finderEnabled() == true
                // Unsupported gives null and drops the row, Ready gives true, and any other setup
                // state gives false.
                CameraExtension -> webcam().takeIf { it != WebcamSetup.Unsupported }?.let { it == WebcamSetup.Ready }
                else -> permission.toMacPermission()?.let { recorded[it] }?.let { it == PrivacyAccess.Allowed }
            }
            // Pairs are kept in input order; a duplicate permission in the list collapses to one
            // map entry.
            granted?.let { permission to it }
        }.toMap()
    }

    override fun ask(permission: SetupPermission) {
        when (permission) {
            ScreenRecording -> screen.requestScreenRecording()
            MacAccessibility -> screen.requestControl()
            FileProvider -> openFinderSettings()
            CameraExtension -> setUpWebcam()
            else -> permission.toMacPermission()?.let { privacy().allow(it) }
        }
    }

    /** Turning a permission off opens its settings pane. */
    override fun turnOff(permission: SetupPermission) {
        // Every branch opens a settings pane instead of revoking anything directly. A privacy row
        // with no Mac mapping does nothing.
        when (permission) {
            ScreenRecording -> openSettings(MacPermission.ScreenRecording)
            MacAccessibility -> openSettings(MacPermission.Accessibility)
            FileProvider -> openSettings(MacPermission.Finder)
            CameraExtension -> openSettings(MacPermission.CameraExtension)
            else -> permission.toMacPermission()?.let { openSettings(it) }
        }
    }

    // Only these three map to a privacy grant. In states and ask, any permission outside the four
    // explicit rows and these three gives null and is skipped.
    private fun SetupPermission.toMacPermission() = when (this) {
        MacMicrophone -> MacPermission.Microphone
        MacBluetooth -> MacPermission.Bluetooth
        Focus -> MacPermission.Focus
        else -> null // the rest aren't held as this Mac's privacy grant
    }
}
