/*
 * One TV's screen as the viewer sees it, what the viewer asks, and the Mac's views of all its TVs.
 */
package now.getlinked.tvview.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.tvview.domain.TvViewPhase

data class TvViewUiState(
    val deviceName: String = "",
    val phase: TvViewPhase = TvViewPhase.Idle,
    /** Seeing the TV is part of Pro and this device has none. */
    val needsPro: Boolean = false,
    /** The note that a protected picture may show black. */
    val blackNote: Boolean = false,
    val connected: Boolean = false,
)

sealed interface TvViewEvent {
    data object Start : TvViewEvent
    data object Stop : TvViewEvent
    data object DismissNote : TvViewEvent
}

/** Every TV's view on the Mac, the handler of their events and the painter of their pictures. */
class MacTvViews(
    val states: Map<String, TvViewUiState> = emptyMap(),
    val onEvent: (String, TvViewEvent) -> Unit = { _, _ -> },
    val video: @Composable (String, Modifier) -> Unit = { _, _ -> },
)
