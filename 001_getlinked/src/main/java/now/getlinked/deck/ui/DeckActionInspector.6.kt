/*
 * Renders the editing card for one deck action and keeps a local draft that the user changes
 * through kind editors. The draft starts as the given action and lives in remembered state. Every
 * edit replaces the draft with a copy, then sends an EditDraft event carrying both the original
 * action and the new draft. The Try button sends the current draft for a test run, and the outcome
 * comes back through the tried and trying parameters. Toggle actions get one editor for each side,
 * while every other kind gets a single editor.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.deck.application.DeckEditorEvent
import now.getlinked.deck.domain.ActionKind
import now.getlinked.deck.domain.DeckAction
import now.getlinked.deck.ports.DeckRunResult
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_play
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_action
import now.getlinked.ui.resources.deck_editor_change
import now.getlinked.ui.resources.deck_editor_off_runs
import now.getlinked.ui.resources.deck_editor_on_runs
import now.getlinked.ui.resources.deck_editor_try
import now.getlinked.ui.resources.deck_editor_tried_failed
import now.getlinked.ui.resources.deck_editor_tried_failed_plain
import now.getlinked.ui.resources.deck_editor_tried_ok
import now.getlinked.ui.resources.deck_editor_unsaved
import org.jetbrains.compose.resources.stringResource

/**
 * tried stays null until a try has produced a result, and trying only drives the Try button's
 * loading state. Events from the kind editors' recorder go through onRecorderEvent, separately
 * from onEvent.
 */
@Composable
internal fun DeckActionInspector(
    action: DeckAction,
    tried: DeckRunResult?,
    trying: Boolean,
    onEvent: (DeckEditorEvent) -> Unit,
    onRecorderEvent: (DeckEditorEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    // remember has no key, so the draft is seeded from action only on first composition and then
    // keeps its local edits across recompositions.
    var draft by remember { mutableStateOf(action) }
    // Null means no side has asked for a change. The header button and the single editor set Main,
    // and the two toggle editors set On and Off.
    var picking by remember { mutableStateOf<Side?>(null) }
    val spacing = LinkTheme.spacing
    val colors = LinkTheme.colors
    // Read from the draft rather than the action, so the icon, summary and editors reflect edits
    // that are not yet saved.
    val kind = draft.kind
    // Card body: header with the change button, kind summary with the try button,
    // the last try result, the kind editors and the unsaved-problem hint.
    EditorCard(modifier = modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            EditorLabel(stringResource(Res.string.deck_editor_action))
            PillButton(
                label = stringResource(Res.string.deck_editor_change),
                onClick = { picking = Side.Main },
                modifier = Modifier.testTag("e2e:deck.editor.change"),
                style = PillStyle.Ghost,
                density = LinkTheme.density.smallControl,
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.s2_5),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            IconTile(painter = kindIcon(kind))
            // The weight lets the summary column take the space left between the icon tile and the
            // Try button.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.spacedBy(spacing.s1),
            ) {
                Text(
                    text = kindSummary(kind),
                    style = MaterialTheme.typography.titleSmall,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
                val keys = kind as? ActionKind.Keys
                // Key caps appear only for a Keys kind whose combo is not blank. Any other kind,
                // or a blank combo, shows the summary alone.
                if (keys != null && keys.combo.isNotBlank()) KeyCaps(keys.combo)
            }
            // The draft is enabled exactly when it has no problem. That is the same check that
            // shows the unsaved hint at the bottom, so Try is always disabled while the hint is
            // visible.
            PillButton(
                label = stringResource(Res.string.deck_editor_try),
                onClick = { onEvent(DeckEditorEvent.TryDraft(draft)) },
                modifier = Modifier.testTag("e2e:deck.editor.try"),
                style = PillStyle.Primary,
                icon = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_play),
                enabled = draft.problem() == null,
                density = LinkTheme.density.smallControl,
                loading = trying,
            )
        }
        // Nothing is shown before a result exists. If ok is false and detail is set, the failure
        // text is formatted with that detail. If ok is false and detail is null, the plain failure
        // text is used instead.
        tried?.let { outcome ->
            Text(
                text =
                    if (outcome.ok) {
                        stringResource(Res.string.deck_editor_tried_ok)
                    } else {
                        outcome.detail?.let { stringResource(Res.string.deck_editor_tried_failed, it) }
                            ?: stringResource(Res.string.deck_editor_tried_failed_plain)
                    },
                style = MaterialTheme.typography.bodySmall,
                color = if (outcome.ok) colors.success else colors.danger,
            )
        }
        when (kind) {
            // Toggles edit their on and off kinds separately.
            is ActionKind.Toggle -> {
                EditorLabel(stringResource(Res.string.deck_editor_on_runs), Modifier.padding(top = spacing.s1))
                // Copying the toggle replaces only its on side, so this editor never touches the
                // off kind.
                KindEditor(
                    kind.on,
                    { next ->
                        draft = draft.copy(kind = kind.copy(on = next))
                        // The draft is written first, so the event reads the updated value. It is
                        // paired with the unchanged action parameter.
                        onEvent(DeckEditorEvent.EditDraft(action, draft))
                    },
                    { picking = Side.On },
                    draft,
                    onRecorderEvent,
                    false,
                )
                EditorLabel(stringResource(Res.string.deck_editor_off_runs), Modifier.padding(top = spacing.s1))
                KindEditor(
                    kind.off,
                    { next ->
                        draft = draft.copy(kind = kind.copy(off = next))
                        onEvent(DeckEditorEvent.EditDraft(action, draft))
                    },
                    { picking = Side.Off },
                    draft,
                    onRecorderEvent,
                    false,
                )
            }
            else ->
                KindEditor(
                    kind,
                    { next ->
                        draft = draft.copy(kind = next)
                        // The same write-then-send order as in the toggle editors. Here the whole
                        // kind is replaced by the editor's result.
                        onEvent(DeckEditorEvent.EditDraft(action, draft))
                    },
                    { picking = Side.Main },
                    draft,
                    onRecorderEvent,
                    true,
                )
        }
        // problemField turns the reason into a field name, which is lowercased to fit inside the
        // sentence.
        draft.problem()?.let { reason ->
            Text(
                text = stringResource(Res.string.deck_editor_unsaved, problemField(reason).lowercase()),
                style = MaterialTheme.typography.bodySmall,
                color = colors.warning,
            )
        }
    }
}
