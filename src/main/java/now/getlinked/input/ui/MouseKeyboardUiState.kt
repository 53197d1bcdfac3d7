/*
 * The mouse and keyboard pane for the Mac in focus: whether the Mac can be driven from this device,
 * and whether that is turned on.
 */
package now.getlinked.input.ui

data class MouseKeyboardUiState(
    val supported: Boolean,
    val enabled: Boolean,
)
