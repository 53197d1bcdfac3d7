/*
 * Adds two derived values for the menu panel: a count of devices that are neither Offline nor
 * Connecting, and a one-to-one translation of domain failure kinds into MenuFailure.
 */
package now.getlinked.connection.ui

import now.getlinked.connection.domain.StreamFailure

/** How many devices count as connected: neither offline nor connecting. */
val MenuPanelUiState.connectedCount: Int
    get() = devices.count { it.state != MenuDeviceState.Offline && it.state != MenuDeviceState.Connecting }

/** Maps a domain failure kind to the panel's UI failure reason. */
fun StreamFailure.Kind.toMenuFailure(): MenuFailure =
    when (this) {
        StreamFailure.Kind.CaptureHelperMissing -> MenuFailure.CaptureHelperMissing
        StreamFailure.Kind.ScreenRecordingDenied -> MenuFailure.ScreenRecordingDenied
        StreamFailure.Kind.DisplayFailed -> MenuFailure.DisplayFailed
        // Unknown maps only to Unknown and is not a catch-all, because the when has no else
        // branch.
        StreamFailure.Kind.Unknown -> MenuFailure.Unknown
    }
