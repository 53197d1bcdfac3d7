/*
 * Draws one deck button tile in Compose. Colours come from the content's hue, a screen-reader
 * state label is chosen, and the tile is a clipped, tagged, clickable Box whose children take
 * their ink from LocalContentColor. The graphics-layer and semantics lambdas are remembered, so
 * they are rebuilt only when their keys change.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import org.jetbrains.compose.resources.stringResource
import now.getlinked.deck.application.DeckTileContent
import now.getlinked.designsystem.DeckSizes
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.focusRingShown
import now.getlinked.designsystem.components.logged
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_state_off
import now.getlinked.ui.resources.deck_state_on
import now.getlinked.ui.resources.deck_state_running

/**
 * One button tile: the container is the hue's tone role, an on latch uses the full tone (`content`)
 * so it reads as held. Press → [onPress]; long-press → [onHold]; both are disabled while arranging.
 */
@Composable
fun DeckButtonTile(
    content: DeckTileContent.Button,
    cell: Dp,
    labels: Boolean,
    connected: Boolean,
    arranging: Boolean,
    onPress: () -> Unit,
    onHold: () -> Unit,
    modifier: Modifier = Modifier,
    showFocus: Boolean = false,
) {
    val tone = hue(content.colour).tone(MaterialTheme.colorScheme)
    // Here `on` is a nullable Boolean, so both null and false count as not latched.
    val latched = content.on == true
    // The latched tile does not compute new colours. It uses the same two tone colours with their
    // roles swapped.
    val container = if (latched) tone.content else tone.container
    val onContainer = if (latched) tone.container else tone.content
    // One shape, built from the cell-derived corner, is shared by the clip and the focus ring so
    // their outlines match.
    val corner = deckCorner(cell)
    val shape = RoundedCornerShape(corner)
    val onPressLogged = logged("deck button", onPress)
    val onHoldLogged = logged("deck hold", onHold)
    // A name is shown only when labels are enabled and the cell is at least DeckSizes.labelMin. A
    // smaller tile passes null as its name.
    val showLabel = labels && cell >= DeckSizes.labelMin
    // Reported state for screen readers: an active button announces "Running" / "On" / "Off".
    // Null ⇒ a plain button, no state cue.
    val stateLabel = when {
        // Branch order decides ties: a running button announces Running even when `on` is true. A
        // toggle whose `on` is null gets no state cue.
        content.running -> stringResource(Res.string.deck_state_running)
        content.on == true -> stringResource(Res.string.deck_state_on)
        content.toggle && content.on == false -> stringResource(Res.string.deck_state_off)
        else -> null
    }
    
    // Keyed on connected and arranging, the same lambda instance is reused across recompositions
    // until one of them changes.
    val layerBlock = remember(connected, arranging) {
        { scope: GraphicsLayerScope ->
            graphicsLayerBlock(connected, arranging, scope)
        }
    }

    // The semantics lambda is rebuilt only when content or stateLabel compares unequal to its
    // previous value.
    val semanticsConfig = remember(content, stateLabel) {
        { properties: SemanticsPropertyReceiver ->
            semanticsBlock(content, stateLabel, properties)
        }
    }
    
    val focusModifier = modifier.graphicsLayer(layerBlock).focusGrow(showFocus).let {
        if (showFocus) it.focusRingShown(shape) else it.focusRing(shape)
    }

    // The clip comes before the background so the fill is rounded. mergeDescendants makes the
    // tile's children read as a single accessibility node.
    Box(
        modifier = focusModifier
            .clip(shape)
            .background(container)
            .testTag("e2e:deck.tile.${content.action}")
            .semantics(mergeDescendants = true, properties = semanticsConfig)
            .combinedClickable(
                onLongClick = onHoldLogged,
                onClick = onPressLogged,
                enabled = !arranging,
            ),
        contentAlignment = Alignment.Center,
    ) {
        // Content inherits the tile's ink through LocalContentColor.
        CompositionLocalProvider(LocalContentColor provides onContainer) {
            // The name goes in only when showLabel is true, and `this` passes the Box's scope on.
            buttonContentLayer(
                cell,
                content,
                if (showLabel) content.name else null,
                this,
                onContainer,
            )
        }
    }
}
