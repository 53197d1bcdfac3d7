/*
 * Builds a full-width device hero card. The caller's modifier gains an optional morph, a clip to
 * the hero shape and optional press handling, in that order. A Surface in the given colours then
 * hosts deviceHeroCardLambda0, which is handed every remaining parameter.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.pressable
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.hero_open
import org.jetbrains.compose.resources.stringResource

/**
 * Full-width hero card for a device, drawn as a [Surface] clipped to the theme's
 * device-hero shape in [container] / [content] colours.
 *
 * A non-null [morph] applies the device morph to the card. A non-null [onOpen]
 * makes the card pressable as a button labelled with the "open" string; a null
 * `onOpen` renders a flat, non-interactive card.
 */
@Composable
fun DeviceHeroCard(
    presence: DevicePresence?,
    title: String,
    art: @Composable (Modifier) -> Unit,
    onOpen: (() -> Unit)?,
    modifier: Modifier = Modifier,
    status: (@Composable () -> Unit)? = null,
    container: Color = LinkTheme.colors.primaryContainer,
    content: Color = LinkTheme.colors.onPrimaryContainer,
    corner: (@Composable () -> Unit)? = null,
    morph: String? = null,
    connecting: Boolean = false,
    bottom: (@Composable () -> Unit)? = {},
) {
    // One shape value serves both the clip and the Surface, so whatever pressable draws stays
    // inside the same outline as the background.
    val columnShape = LinkTheme.shapes.deviceHero
    // Morph is applied before clipping; press handling only when the card can be opened.
    val cardModifier = modifier
        .fillMaxWidth()
        .then(if (morph != null) Modifier.deviceMorph(morph, false) else Modifier)
        .clip(columnShape)
        .then(
            if (onOpen != null) {
                // stringResource is read only on this branch, so a flat card never resolves the
                // label.
                Modifier.pressable(onClick = onOpen, label = stringResource(Res.string.hero_open), role = Role.Button)
            } else {
                // then(Modifier) returns the chain unchanged, so a null onOpen adds no click
                // handling.
                Modifier
            },
        )
    Surface(
        modifier = cardModifier,
        shape = columnShape,
        color = container,
        contentColor = content,
    ) {
        // onOpen is passed on as well. The body can still tell an openable card from a flat one.
        // bottom arrives as an empty lambda by default, not null.
        HeroContent(
            presence = presence,
            title = title,
            art = art,
            status = status,
            corner = corner,
            morph = morph,
            page = false,
            fill = false,
            connecting = connecting,
            opens = onOpen != null,
            bottom = { bottom?.invoke() },
        )
    }
}
