/*
 * Renders one selectable cell of a deck icon grid and turns editor input into new ActionKind
 * values. The cell decides whether it is selected by comparing the drawable its name maps to
 * against the current drawable, and it reports a pick by name through onPick. Each change helper
 * builds a replacement ActionKind and passes it to onChange. Most of them cast the current kind to
 * one subtype, so callers must pass a kind of that subtype.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import now.getlinked.deck.domain.ActionKind
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.logged
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import org.jetbrains.compose.resources.DrawableResource

// One selectable icon cell of the icon grid.
@Composable
private fun iconGridItem(
    names: List<String>,
    drawable: DrawableResource,
    onPick: (String) -> Unit,
    index: Int,
    cellModifier: Modifier,
) {
    val name = names[index]
    // Selection compares mapped drawables, not names, so two names that map to the same drawable
    // both show as selected.
    val on = deckIcon(name) == drawable
    val shape = RoundedCornerShape(DeckDp.d8)
    // Keyed on name and onPick, so the click lambda stays the same object across recompositions
    // until either of them changes.
    val onClick = remember(name, onPick) { { onPick(name) } }
    // Rebuilt only when the name or the selection state changes, so the semantics block sees the
    // current selection.
    val semanticsProperties = remember(name, on) {
        { receiver: SemanticsPropertyReceiver -> iconGridSemantics(name, on, receiver) }
    }
    Box(
        modifier = cellModifier
            .height(DeckDp.d34)
            .focusRing(shape = shape)
            .clip(shape)
            .background(if (on) LinkTheme.colors.primary else Color.Transparent)
            .clickable(role = Role.RadioButton, onClick = logged("deck icon", onClick))
            .semantics(properties = semanticsProperties),
        contentAlignment = Alignment.Center,
    ) {
        Icon(
            painter = painterResource(deckIcon(name)),
            contentDescription = null,
            modifier = Modifier.size(DeckDp.d18),
            tint = if (on) LinkTheme.colors.onPrimary else LinkTheme.colors.onSurface,
        )
    }
}

private fun onKeysKeyChange(onChange: (ActionKind) -> Unit, kind: ActionKind, key: String) {
    // A positional copy argument replaces only the first constructor property. The cast throws if
    // kind is not Keys.
    onChange((kind as ActionKind.Keys).copy(key))
}

private fun onKeysModifiersChange(onChange: (ActionKind) -> Unit, kind: ActionKind, text: String) {
    // Blank input clears the modifiers.
    onChange((kind as ActionKind.Keys).copy(modifiers = text.trim().ifEmpty { null }))
}

// Index 1 is a file, 2 a URL, anything else an app.
private fun onKindIndexChange(onChange: (ActionKind) -> Unit, value: String, kindIndex: Int) {
    // The value is carried over unchanged, so kindIndex 2 with "a.txt" yields OpenUrl("a.txt").
    onChange(
        when (kindIndex) {
            1 -> ActionKind.OpenFile(value)
            2 -> ActionKind.OpenUrl(value)
            else -> ActionKind.OpenApp(value)
        },
    )
}

private fun onTargetChange(onChange: (ActionKind) -> Unit, kind: ActionKind, text: String) {
    // Keeps the current target subtype and trims the text, so OpenUrl with " x " becomes
    // OpenUrl("x"). Any other kind, Keys included, becomes OpenApp.
    onChange(
        when (kind) {
            is ActionKind.OpenFile -> ActionKind.OpenFile(text.trim())
            is ActionKind.OpenUrl -> ActionKind.OpenUrl(text.trim())
            else -> ActionKind.OpenApp(text.trim())
        },
    )
}

private fun onTypeTextChange(onChange: (ActionKind) -> Unit, kind: ActionKind, text: String) {
    // Unlike the shortcut and target helpers, this keeps leading and trailing whitespace.
    onChange((kind as ActionKind.TypeText).copy(text))
}

private fun onShortcutChange(onChange: (ActionKind) -> Unit, kind: ActionKind, text: String) {
    onChange((kind as ActionKind.Shortcut).copy(text.trim()))
}

private fun onCommandChange(onChange: (ActionKind) -> Unit, kind: ActionKind, command: String) {
    // Copying keeps the existing inTerminal flag.
    onChange((kind as ActionKind.Command).copy(command))
}

private fun onCommandFlagChange(onChange: (ActionKind) -> Unit, kind: ActionKind, checked: Boolean) {
    // Copying keeps the existing command text.
    onChange((kind as ActionKind.Command).copy(inTerminal = checked))
}
