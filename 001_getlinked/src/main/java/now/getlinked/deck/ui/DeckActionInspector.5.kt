/*
 * Renders design-time previews of the deck action inspector, one for each sample action or editing
 * state. Each preview passes only the values it changes to InspectorPreview. InspectorPreview
 * fills in the rest from its defaults and forwards everything to previewContent inside LinkTheme,
 * so every variant shares one theme setup.
 */
package now.getlinked.deck.ui

import androidx.compose.runtime.Composable
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.Deck
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.ports.DeckRunResult
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Unless a preview overrides them, the defaults are a usage of 2, the ready sample deck, no try
 * result, and neither picking nor deleting started.
 */
@Composable
private fun InspectorPreview(
    action: DeckAction,
    usage: Int = 2,
    deck: Deck? = DeckEditorSamples.ready().deck,
    tried: DeckRunResult? = null,
    startPicking: Boolean = false,
    startDeleting: Boolean = false,
    iconQuery: String? = "",
) {
    // The wrapper here means previewContent always renders under the Pointer density of LinkTheme.
    LinkTheme(LinkDensity.Pointer) {
        previewContent(
            action = action,
            usage = usage,
            deck = deck,
            tried = tried,
            startPicking = startPicking,
            startDeleting = startDeleting,
            iconQuery = iconQuery,
        )
    }
}

/* ---- Previews ---- */

// Keystroke action after a successful try.
@Preview
@Composable
private fun DeckActionInspectorKeysPreview() {
    InspectorPreview(action = DeckEditorSamples.raiseHand, tried = DeckRunResult.Done)
}

@Preview
@Composable
private fun DeckActionInspectorSwitchPreview() {
    // Only the usage changes from the defaults, going from 2 to 3, so the ready sample deck still
    // applies.
    InspectorPreview(action = DeckEditorSamples.muteMic, usage = 3)
}

@Preview
@Composable
private fun DeckActionInspectorOpenPreview() {
    // This overrides both the usage and the deck, giving zero usage and a null deck.
    InspectorPreview(action = DeckEditorSamples.openFigma, usage = 0, deck = null)
}

// Shell command with a failed try and deleting started.
@Preview
@Composable
private fun DeckActionInspectorCommandPreview() {
    InspectorPreview(
        action = DeckEditorSamples.startBuild,
        tried = DeckRunResult(false, "failed", "the command exited with 1."),
        startDeleting = true,
    )
}

@Preview
@Composable
private fun DeckActionInspectorStepsPreview() {
    // The usage drops to 1, and the ready sample deck is kept from the defaults.
    InspectorPreview(action = DeckEditorSamples.standUpNotes, usage = 1)
}

// A brand-new action with an icon search typed in.
@Preview
@Composable
private fun DeckActionInspectorNewPreview() {
    InspectorPreview(action = DeckEditorSamples.newAction, usage = 0, deck = null, iconQuery = "mi")
}

// A keystroke action with no keys set.
@Preview
@Composable
private fun DeckActionInspectorIncompletePreview() {
    // The copy replaces only the kind, so every other field still comes from raiseHand.
    InspectorPreview(
        action = DeckEditorSamples.raiseHand.copy(kind = ActionKind.Keys("")),
        usage = 0,
        deck = null,
    )
}
