/*
 * State the mirror room draws: the phone's name, whether control is available and on, and the
 * reconnect and decoder flags.
 */
package now.getlinked.screen.ui

data class MirrorUiState(
    val phoneName: String,
    val controlAvailable: Boolean,
    val controlOn: Boolean,
    val reconnecting: Boolean = false,
    val decoderMissing: Boolean = false,
    val decoderNotice: Boolean = false,
)
