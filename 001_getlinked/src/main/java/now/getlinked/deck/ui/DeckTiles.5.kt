/*
 * Renders one live stat card on the deck. A colour is picked from the stat and its state, an
 * accessibility description is built, and the drawing overload is wrapped in a Box. The Box's
 * modifier chain handles dimming, focus, clipping, background and gestures. statHue supplies the
 * per-stat colour only for a live face without a warning. The face and history are passed to the
 * inner DeckStatTile overload, which draws under tone.content as the content colour.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.deck.domain.Stat
import now.getlinked.deck.domain.StatShow
import now.getlinked.designsystem.TonalHue
import now.getlinked.designsystem.components.logged
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.focusRingShown
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_stat_described
import now.getlinked.ui.resources.deck_stat_warn
import org.jetbrains.compose.resources.stringResource

/** Which stat belongs to which colour — one hue per stat, so a tile reads at a glance.
 *  Warn overrides in [DeckStatTile]. */
internal fun statHue(stat: Stat): TonalHue = when (stat) {
    Stat.CPU -> TonalHue.Blue
    Stat.GPU -> TonalHue.Purple
    Stat.BATTERY -> TonalHue.Lime
    Stat.MEMORY -> TonalHue.Teal
    Stat.NETWORK -> TonalHue.Green
    Stat.DISK -> TonalHue.Sand
    Stat.LINK -> TonalHue.Indigo
    Stat.TOP_APP -> TonalHue.Pink
    Stat.UPTIME -> TonalHue.Amber
    Stat.NOW_PLAYING -> TonalHue.Coral
}

/** A live stat card. Grey when the face isn't live, warn flips hue to coral. Press runs
 *  [onPress] and hold runs [onHold]; without [onPress] only a hold is detected, and only
 *  while not arranging. */
@Composable
internal fun DeckStatTile(
    content: DeckTileContent.StatCard,
    w: Int,
    h: Int,
    cell: Dp,
    connected: Boolean,
    arranging: Boolean,
    history: List<Double>,
    onPress: (() -> Unit)?,
    onHold: () -> Unit,
    modifier: Modifier = Modifier,
    showFocus: Boolean = false,
) {
    // The per-core flag is true only for StatShow.PerCore; the face's live, key, value and sub
    // drive colour, alpha and the description.
    val face = statFace(content, content.show == StatShow.PerCore)
    // Order matters here: a face that isn't live stays grey even with warn set, while a live CPU
    // face is Coral with warn and Blue without.
    val hue = if (!face.live) TonalHue.Grey else if (content.warn) TonalHue.Coral else statHue(content.stat)
    val tone = hue.tone(MaterialTheme.colorScheme)
    val shape = RoundedCornerShape(deckCorner(cell))
    // A null onPress becomes a logged no-op, but only the combinedClickable branch uses this
    // value.
    val loggedPress = logged("deck stat", onPress ?: {})
    val loggedHold = logged("deck hold", onHold)
    // Nulls are dropped before joining, so with no sub the text ends at the value; a warning
    // appends a second phrase after ", ".
    val description = stringResource(
        Res.string.deck_stat_described,
        face.key,
        listOfNotNull(face.value, face.sub).joinToString(", "),
    ) + if (content.warn) ", " + stringResource(Res.string.deck_stat_warn, face.key) else ""

    // Clip comes before background so the fill follows the rounded corners, and the focus ring is
    // applied outside the clip.
    val grown = modifier
        .graphicsLayer {
            // Dim tiles that are offline or stale; shrink slightly while the deck is being arranged.
            alpha = if (connected && face.live) 1f else 0.6f
            if (arranging) {
                scaleX = 0.96f
                scaleY = 0.96f
            }
        }
        .focusGrow(showFocus)
        .let { if (showFocus) it.focusRingShown(shape) else it.focusRing(shape) }
        .clip(shape)
        .background(tone.container)
        .testTag("e2e:deck.stat.${content.stat.wire}")
        .semantics(mergeDescendants = true) { contentDescription = description }
        .let {
            if (onPress != null) {
                // Disabled while arranging, so neither press nor hold fires then.
                it.combinedClickable(enabled = !arranging, onLongClick = loggedHold, onClick = loggedPress)
            } else {
                // Keying on arranging restarts the gesture block when it flips; while arranging
                // the block detects nothing.
                it.pointerInput(arranging) {
                    if (!arranging) detectTapGestures(onLongPress = { loggedHold() })
                }
            }
        }
    CompositionLocalProvider(LocalContentColor provides tone.content) {
        // propagateMinConstraints hands the Box's minimum size to the inner tile so it fills the
        // card.
        Box(modifier = grown, propagateMinConstraints = true) {
            DeckStatTile(content, w, h, cell, face, history)
        }
    }
}
