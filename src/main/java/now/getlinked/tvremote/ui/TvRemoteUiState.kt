/*
 * Holds an immutable snapshot of everything the TV remote screen shows and derives three values
 * from it. The power state combines the wake request in flight with the last confirmed screen
 * state. Connection status comes from the phase, and whether keys work combines that phase with
 * the key limit, so callers read these values instead of re-checking the fields.
 */
package now.getlinked.tvremote.ui

import androidx.compose.ui.graphics.ImageBitmap
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.screen.ui.ShowScreenUi
import now.getlinked.tvremote.domain.TvKeysLimit

/**
 * Read-only UI model for the TV remote.
 */
data class TvRemoteUiState(
    val name: String,
    val connection: ConnectionLabel? = null,
    val phase: TvRemotePhase = TvRemotePhase.Connected,
    val limit: TvKeysLimit? = null,
    val apps: List<TvRemoteApp> = emptyList(),
    val editing: Boolean = false,
    val power: TvPower = TvPower.Idle,
    /** Who shared this TV with us, or `null` when it isn't shared. */
    val sharedBy: TvSharedBy? = null,
    /** False when the connection can't power its TV on remotely. */
    val canPower: Boolean = true,
    /**
     * This TV's screen state, or null while no confirmed state has arrived. [powerState] maps it
     * to On/Off.
     */
    val screenOn: Boolean? = null,
    /** The mirror state for this TV, used for the Show-Screen affordance. */
    val showScreen: ShowScreenUi? = null,
    /** False when this remote's peer can't be mirrored. */
    val canPlay: Boolean = true,
) {
    /** TurningOn while waking, otherwise On / Off on a confirmed screen state, else Unknown. */
    val powerState: TvPowerState
        get() = when {
            // Waking is tested first, so it wins over any screen state: power Waking with screenOn
            // false still yields TurningOn.
            power == TvPower.Waking -> TvPowerState.TurningOn
            // screenOn is nullable, so a null value skips both comparisons and falls through to
            // Unknown.
            screenOn == true -> TvPowerState.On
            screenOn == false -> TvPowerState.Off
            else -> TvPowerState.Unknown
        }

    /** Connected, as opposed to the loading / failed phases. */
    val connected: Boolean get() = phase == TvRemotePhase.Connected

    /** Keys work only while connected and the limit hasn't switched keys off. */
    val keysWork: Boolean get() = connected && limit != TvKeysLimit.PowerOnly
}

/** Where the remote's link to the TV stands. */
enum class TvRemotePhase { Connecting, Connected, NotConnected, Unreachable }

/** A wake request for the TV: none, in flight, or one the link can't make. */
enum class TvPower { Idle, Waking, CantWake }

/** The TV's screen as the remote shows it. */
enum class TvPowerState { On, Off, TurningOn, Unknown }

/** Who shared a TV with us, with their photo when there is one. */
data class TvSharedBy(val name: String, val photoUrl: String? = null)

/** An app the TV offers, with its icon once it has arrived. */
data class TvRemoteApp(val id: String, val name: String, val icon: ImageBitmap? = null)
