/*
 * Supplies the small Compose building blocks of the deck editor screen: labels, flat cards,
 * single-line fields that commit on blur or Done, text buttons, colour swatches, icon tiles and
 * centred rows. Each piece takes its colours, shapes and spacing from LinkTheme and MaterialTheme,
 * so the editor stays consistent with the design system. Only CommitField holds state, a local
 * draft of its text plus the last focus state, and it reports changes upward through onCommit.
 * Click handlers are wrapped by logged under a fixed label before they reach clickable.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import now.getlinked.deck.domain.DeckColour
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.TonalTextField
import now.getlinked.designsystem.components.logged
import now.getlinked.designsystem.focusRing

/** Label shown above editor controls. */
@Composable
fun EditorLabel(text: String, modifier: Modifier = Modifier) {
    Text(
        text = text,
        modifier = modifier,
        style = MaterialTheme.typography.labelLarge,
        color = LinkTheme.colors.text2,
    )
}

/** A flat, themed card laying out its content in a spaced column. */
@Composable
fun EditorCard(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // Inner padding uses s3_5 and the column gaps use s2_5, so every editor card has the same
    // fixed rhythm around its content.
    TonalCard(
        tone = CardTone.Flat,
        shape = LinkTheme.shapes.md,
        padding = PaddingValues(LinkTheme.spacing.s3_5),
        modifier = modifier,
    ) {
        Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5), content = content)
    }
}

/** A single-line field that commits its value on focus loss or IME action. */
@Composable
fun CommitField(
    value: String,
    placeholder: String,
    onCommit: (String) -> Unit,
    modifier: Modifier = Modifier,
    required: Boolean = false,
    tag: String? = null,
    height: Dp = LinkTheme.density.smallControl + DeckDp.d4,
) {
    // Keyed on value, so a new committed value from the parent replaces the draft, while local
    // typing survives recomposition until then.
    var text by remember(value) { mutableStateOf(value) }
    // Holds the previous focus state, so only a focused-to-unfocused change counts as a blur and
    // an initial unfocused callback never commits.
    var focused by remember { mutableStateOf(false) }
    // Both Done and blur call this, and nothing happens when the draft equals the committed value.
    // If the parent adopts the draft after Done, the blur that follows finds the two equal and
    // skips a second onCommit.
    val commit = {
        if (text != value) {
            // A required field that was cleared reverts to the last committed value.
            if (required && text.isBlank()) {
                // For example, with value "Deck" and required set, a draft of "  " becomes "Deck"
                // again on blur, and onCommit is not called.
                text = value
            } else {
                onCommit(text)
            }
        }
    }
    TonalTextField(
        value = text,
        onValueChange = { text = it },
        placeholder = placeholder,
        modifier = modifier
            .onFocusChanged {
                // The old focused value must be read before it is overwritten below, or the blur
                // transition could not be seen.
                if (focused && !it.isFocused) {
                    commit()
                }
                focused = it.isFocused
            }
            .let { base -> if (tag != null) base.testTag(tag) else base },
        height = height,
        textStyle = MaterialTheme.typography.bodyMedium,
        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
        keyboardActions = KeyboardActions(onDone = { commit() }),
    )
}

/** A small tappable label acting as a button. */
@Composable
fun TextAction(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    danger: Boolean = false,
) {
    val shape = LinkTheme.shapes.xs
    // Because padding comes after clickable in the chain, the padded area is part of the tap
    // target and sits inside the focus ring.
    Text(
        text = text,
        style = MaterialTheme.typography.labelLarge.copy(fontWeight = FontWeight.Bold),
        color = if (danger) LinkTheme.colors.danger else LinkTheme.colors.primary,
        modifier = modifier
            .focusRing(shape)
            .clickable(role = Role.Button, onClick = logged("deck text action", onClick))
            .padding(
                horizontal = LinkTheme.spacing.s0_5,
                vertical = LinkTheme.spacing.s1,
            ),
    )
}

/** A circular, selectable colour swatch. */
@Composable
fun Swatch(colour: DeckColour, name: String, selected: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val scheme = MaterialTheme.colorScheme
    // The swatch's fill comes from the colour's hue resolved against the current colour scheme, so
    // it follows the active theme.
    val tone = colour.hue().tone(scheme)
    Box(
        modifier = modifier
            .size(DeckDp.d30)
            .focusRing(CircleShape)
            .clickable(role = Role.RadioButton, onClick = logged("deck swatch", onClick))
            .semantics {
                contentDescription = name
                this.selected = selected
            },
        contentAlignment = Alignment.Center,
    ) {
        // The 24dp disc sits centred in the 30dp box, leaving a 3dp gap on each side ((30 − 24) /
        // 2) where the selection ring shows.
        Box(
            modifier = Modifier
                .size(DeckDp.d24)
                .background(tone.container, CircleShape)
                .border(DeckDp.d1, LinkTheme.colors.strokeStrong.copy(alpha = 0.5f), CircleShape),
        )
        // Drawn after the disc so the 2dp primary ring sits on top, at the full 30dp size.
        if (selected) {
            Box(
                modifier = Modifier
                    .size(DeckDp.d30)
                    .border(DeckDp.d2, LinkTheme.colors.primary, CircleShape),
            )
        }
    }
}

/** A small centred icon inside a square tile. */
@Composable
fun IconTile(
    painter: Painter,
    modifier: Modifier = Modifier,
    size: Dp = DeckDp.d36,
    tint: Color = LinkTheme.colors.onSurface,
) {
    // contentColor becomes the Icon's default tint, which is how the tint parameter reaches the
    // icon.
    Surface(
        modifier = modifier.size(size),
        shape = LinkTheme.shapes.sm,
        color = LinkTheme.colors.surfaceHighest,
        contentColor = tint,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Icon(
                painter = painter,
                contentDescription = null,
                modifier = Modifier.size(size / 2),
            )
        }
    }
}

/** A row with spaced, vertically centred children. */
@Composable
fun CenteredRow(
    modifier: Modifier = Modifier,
    spacing: Dp = LinkTheme.spacing.s2,
    content: @Composable RowScope.() -> Unit,
) {
    // Children get equal gaps, s2 unless overridden, and are centred on the row's vertical axis.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(spacing),
        verticalAlignment = Alignment.CenterVertically,
        content = content,
    )
}
