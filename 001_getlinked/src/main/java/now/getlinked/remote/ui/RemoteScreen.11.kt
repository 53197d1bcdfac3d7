/*
 * Builds pieces of the remote-control screen from a RemoteScreenUiState and reports taps as
 * RemoteScreenEvent values through the onEvent callback. The composables cover the connecting view
 * with a Stop action and the stopped view with Close, an optional upgrade, and Ask on Mac or
 * Reconnect. The other helpers place the pointer glyph over the room, set its alpha and expose its
 * shape in semantics. All three take the pointer position as a lambda, and a null result means no
 * position is known.
 */
package now.getlinked.remote.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import kotlin.math.roundToInt
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.rememberPendingAction
import now.getlinked.link.ui.ConnectingArt
import now.getlinked.remote.domain.PointerShape
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.UpgradeButton
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.remote_ask_on_mac
import now.getlinked.ui.resources.remote_close
import now.getlinked.ui.resources.remote_connecting
import now.getlinked.ui.resources.remote_reconnect
import now.getlinked.ui.resources.remote_stop
import now.getlinked.ui.resources.remote_stopped_title
import org.jetbrains.compose.resources.stringResource

/**
 * Emits the connecting art, which carries the Mac name, and a tonal Stop pill that sends Stop.
 * Both are siblings, so the caller's container sets their layout.
 */
@Composable
private fun stopButton(state: RemoteScreenUiState, onEvent: (RemoteScreenEvent) -> Unit) {
    ConnectingArt(text = stringResource(Res.string.remote_connecting, state.macName))
    PillButton(
        text = stringResource(Res.string.remote_stop),
        onClick = { onEvent(RemoteScreenEvent.Stop) },
        style = PillStyle.Tonal,
    )
}

@Composable
private fun stoppedContent(
    phase: RemoteScreenUiState.Phase.Stopped, state: RemoteScreenUiState, onEvent: (RemoteScreenEvent) -> Unit,
) {
    // The reason text is worked out once and used twice: as the body line and as the argument to
    // UpgradeButton.
    val why = stoppedText(phase, state.macName)
    Text(stringResource(Res.string.remote_stopped_title), style = MaterialTheme.typography.titleLarge, textAlign = TextAlign.Center)
    Text(why, style = MaterialTheme.typography.bodyLarge, color = LinkTheme.colors.text2, textAlign = TextAlign.Center)

    // Close always has a button; restart is either asking on the Mac or reconnecting.
    Row(horizontalArrangement = Arrangement.spacedBy(LinkSpacing.s2_5)) {
        PillButton(
            text = stringResource(Res.string.remote_close),
            onClick = { onEvent(RemoteScreenEvent.Close) },
            style = PillStyle.Tonal,
        )
        // An upgrade is offered only when the plan does not include Remote.
        if (phase.reason == "not-included") UpgradeButton(why, Capability.Remote)
        // One pending action serves whichever primary button is shown. start() runs before the
        // event is sent, and pending.active drives that button's busy state.
        val pending = rememberPendingAction(phase)
        // A non-null askable picks Ask on Mac, which sends AskOnMac. A null one picks Reconnect.
        if (phase.askable != null) {
            PillButton(
                text = stringResource(Res.string.remote_ask_on_mac, state.macName),
                onClick = {
                    pending.start()
                    onEvent(RemoteScreenEvent.AskOnMac)
                },
                style = PillStyle.Primary,
                busy = pending.active,
            )
        } else PillButton(
            text = stringResource(Res.string.remote_reconnect),
            onClick = {
                pending.start()
                onEvent(RemoteScreenEvent.Reconnect)
            },
            style = PillStyle.Primary,
            busy = pending.active,
        )
    }
}

/** Places the pointer glyph so that its hot spot sits at the pointer's fractional position in the room. */
private fun Density.pointerOffset(
    placed: () -> Pair<Float, Float>?,
    drawn: PointerShape?,
    perPoint: Dp?,
    roomWidth: Dp,
    roomHeight: Dp,
): IntOffset {
    // Parked off-screen while no pointer position is known.
    val (nx, ny) = placed() ?: (-1f to -1f)
    // The hot spot is scaled from points to pixels. For example, at density 2 with perPoint 1.dp
    // and hotX 4, tipX is 8px. perPoint must be non-null whenever drawn is non-null, or the !!
    // throws. With no shape the tip is 0, so the glyph's corner sits at the position.
    val tipX = if (drawn != null) perPoint!!.toPx() * drawn.hotX else 0f
    val tipY = if (drawn != null) perPoint!!.toPx() * drawn.hotY else 0f
    // With roomWidth 300.dp at density 2 and nx 0.5, x is 600 * 0.5 - 8 = 292. The parked value of
    // -1 shifts the glyph one full room width left and one room height up.
    return IntOffset(
        x = (roomWidth.toPx() * nx - tipX).roundToInt(),
        y = (roomHeight.toPx() * ny - tipY).roundToInt(),
    )
}

/** Exposes the drawn pointer shape's id in semantics, empty when there is no shape. */
private fun SemanticsPropertyReceiver.pointerSemantics(shape: PointerShape?) {
    // An empty id stands for no shape.
    remotePointerShape = shape?.id ?: ""
}

/**
 * Uses full opacity only while placed returns a position, so the parked glyph is also invisible.
 */
private fun pointerAlpha(placed: () -> Pair<Float, Float>?, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.alpha = if (placed() != null) 1f else 0f
}
