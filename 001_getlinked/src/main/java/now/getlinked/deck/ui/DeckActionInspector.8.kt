/*
 * Builds chip-row pickers for a deck action's media key or macOS control, plus a preview wrapper
 * for the action inspector. Each picker rebuilds the action kind from the chip that is tapped and
 * passes it to `onChange`, leaving the caller to store it. The preview renders
 * `DeckActionInspector` with a fixed variant, unlocked, and with empty event handlers.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.domain.MacControlKind
import now.getlinked.deck.domain.MediaKey
import now.getlinked.deck.ports.DeckRunResult
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.NavChip
import now.getlinked.designsystem.components.Wallpaper

/** The media-key picker — a chip row over every [MediaKey]. */
@Composable
private fun FlowRowScope.mediaKindChips(
    kind: ActionKind,
    onChange: (ActionKind) -> Unit,
) {
    // The cast means `kind` must already be `ActionKind.Media`, or it throws `ClassCastException`.
    // Only the chip equal to the current key shows as selected. Tapping a chip sends a new `Media`
    // value to `onChange` instead of changing `kind`.
    MediaKey.entries.forEach { media ->
        NavChip(
            mediaName(media),
            null,
            selected = (kind as ActionKind.Media).key == media,
            onClick = { onChange(ActionKind.Media(media)) },
        )
    }
}

/** The macOS-control picker — a chip row over [MacControlKind]. */
@Composable
private fun FlowRowScope.macControlKindChips(
    kind: ActionKind,
    onChange: (ActionKind) -> Unit,
) {
    // Same contract as the media picker: `kind` must be `ActionKind.MacControl`, and a tap sends a
    // fresh `MacControl` for that entry.
    MacControlKind.entries.forEach { control ->
        NavChip(
            controlName(control),
            null,
            selected = (kind as ActionKind.MacControl).control == control,
            onClick = { onChange(ActionKind.MacControl(control)) },
        )
    }
}

/** Shows [DeckActionInspector] for the given state on the wallpaper, with no-op event handlers. */
@Composable
private fun InspectorPreview(
    action: DeckAction,
    usage: Int = 3,
    deck: Deck? = null,
    tried: DeckRunResult? = null,
    startPicking: Boolean = true,
    startDeleting: Boolean = false,
    iconQuery: String = "",
) {
    // `LinkTheme` encloses `Wallpaper`, so both the background and the inspector draw under the
    // theme.
    LinkTheme {
        Wallpaper {
            // Only the state inputs come from the preview parameters, so each preview can open the
            // inspector in a different starting state. Because the event handlers are empty, taps
            // in the preview change nothing.
            DeckActionInspector(
                action = action,
                usage = usage,
                deck = deck,
                variant = 1,
                locked = false,
                tried = tried,
                onEditorEvent = {},
                onRecorderEvent = {},
                modifier = Modifier.padding(LinkTheme.spacing.s4).width(DeckDp.d380),
                startPicking = startPicking,
                startDeleting = startDeleting,
                iconQuery = iconQuery,
            )
        }
    }
}
