/*
 * Panel failure reasons, each the target of one StreamFailure kind.
 */
package now.getlinked.connection.ui

/** A UI-level failure reason for the menu panel. */
enum class MenuFailure {
    CaptureHelperMissing,
    ScreenRecordingDenied,
    DisplayFailed,
    Unknown,
}
