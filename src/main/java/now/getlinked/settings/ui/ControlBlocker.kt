/*
 * Enumerates the conditions, on the Mac or the device side, that block control.
 */
package now.getlinked.settings.ui

import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_status_extending
import now.getlinked.ui.resources.general_control_mac_accessibility
import now.getlinked.ui.resources.general_control_mac_off
import now.getlinked.ui.resources.general_control_mac_offline
import now.getlinked.ui.resources.general_control_mac_refuses
import now.getlinked.ui.resources.input_keyboard
import now.getlinked.ui.resources.input_pointer
import now.getlinked.ui.resources.reach_failed_offline

import org.jetbrains.compose.resources.StringResource

/**
 * Each constant gets its message from the extension below, whose when lists every constant with no
 * else branch, so adding a constant without a matching branch stops compilation.
 */
enum class ControlBlocker {
    MacAccessibility,
    Offline,
    DevicePointer,
    DeviceKeyboard,
    Extending,
    MacOffline,
    MacOff,
    MacRefuses,
    MacNeedsAccessibility,
}

/** The line a control row shows for this blocker. */
val ControlBlocker.message: StringResource
    get() = when (this) {
        // These two constants share one string, so a control row shows the same line for both and
        // cannot tell them apart by message.
        ControlBlocker.MacAccessibility, ControlBlocker.MacNeedsAccessibility -> Res.string.general_control_mac_accessibility
        // Offline and MacOffline map to different strings, so the row's text shows which of the
        // two was reported.
        ControlBlocker.Offline -> Res.string.reach_failed_offline
        ControlBlocker.DevicePointer -> Res.string.input_pointer
        ControlBlocker.DeviceKeyboard -> Res.string.input_keyboard
        ControlBlocker.Extending -> Res.string.device_status_extending
        ControlBlocker.MacOffline -> Res.string.general_control_mac_offline
        ControlBlocker.MacOff -> Res.string.general_control_mac_off
        ControlBlocker.MacRefuses -> Res.string.general_control_mac_refuses
    }
