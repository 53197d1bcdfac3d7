/*
 * Shows a card where the user chooses one KindChoice for a named action, then confirms it with
 * Next or backs out with Cancel. DeckKindDialog hosts the same card inside a Material 3
 * BasicAlertDialog. The card holds its own pending selection, seeded from current and changed by
 * row taps. It reports that selection only when Next is pressed, and Cancel reports nothing. The
 * previews render the card in the app theme with callbacks that do nothing.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.selected
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.logged
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_editor_cancel
import now.getlinked.ui.resources.deck_kind_next
import now.getlinked.ui.resources.deck_kind_picker_title

/** The kind-picker dialog. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeckKindDialog(
    actionName: String,
    current: KindChoice,
    allowSteps: Boolean,
    onPick: (KindChoice) -> Unit,
    onDismiss: () -> Unit,
) {
    // An outside tap, Back and the Cancel button all go to onDismiss. No visibility state is held
    // here, so the caller must hide the dialog after onPick or onDismiss.
    BasicAlertDialog(onDismissRequest = onDismiss) {
        DeckKindPicker(actionName, current, allowSteps, onNext = onPick, onCancel = onDismiss)
    }
}

/**
 * Inline card rendering of the kind picker.
 */
@Composable
fun DeckKindPicker(
    actionName: String,
    current: KindChoice,
    allowSteps: Boolean,
    onNext: (KindChoice) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Keyed on current: while the caller passes the same value, a tapped row survives
    // recomposition. A new current replaces any unconfirmed choice. For example, with current=Keys
    // a tap sets chosen to Media, and if the parent later passes Steps, chosen becomes Steps.
    var chosen by remember(current) { mutableStateOf(current) }

    // The width is capped at DeckDp.d490, and the tag lets end-to-end tests find the card.
    Surface(
        modifier = modifier
            .widthIn(max = DeckDp.d490)
            .testTag("e2e:deck.kind-picker"),
        shape = LinkTheme.shapes.card,
        color = LinkTheme.colors.well,
    ) {
        Column(
            modifier = Modifier.padding(LinkTheme.spacing.s5),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        ) {
            Text(
                stringResource(Res.string.deck_kind_picker_title, actionName),
                style = MaterialTheme.typography.titleLarge,
                modifier = Modifier.padding(start = LinkTheme.spacing.s1, bottom = LinkTheme.spacing.s2_5),
            )
            // weight(1f, fill = false) lets this list shrink and scroll when height is tight,
            // keeping the title and the button row in view, without stretching when there is room.
            Column(
                modifier = Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5),
            ) {
                // Rows follow the declaration order of KindChoice.entries, so reordering the enum
                // reorders the list.
                KindChoice.entries.forEach { choice ->
                    // Steps is only offered when allowed
                    if (!allowSteps && choice == KindChoice.Steps) { return@forEach }
                    val shape = LinkTheme.shapes.sm
                    // Recomputed on every recomposition from chosen. It drives the highlight, both
                    // text colours and the selected semantics that accessibility services read
                    // out.
                    val selected = choice == chosen

                    // The whole row is the click target with the radio-button role. A tap only
                    // updates chosen and never calls onNext. Padding comes after clickable so the
                    // padded area is tappable and highlighted. The tag lowercases the enum name,
                    // for example Keys gives "e2e:deck.kind.keys".
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .focusRing(shape)
                            .clip(shape)
                            .background(if (selected) LinkTheme.colors.selected else Color.Transparent)
                            .clickable(role = Role.RadioButton, onClick = logged("deck kind") { chosen = choice })
                            .semantics { this.selected = selected }
                            .padding(LinkTheme.spacing.s2)
                            .testTag("e2e:deck.kind.${choice.name.lowercase()}"),
                        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        IconTile(painterResource(deckIcon(choice.icon)))
                        Column(verticalArrangement = Arrangement.spacedBy(DeckDp.d2)) {
                            // Both text lines switch to onSelected on a selected row, so they
                            // contrast with the selected background.
                            Text(
                                stringResource(choice.title),
                                style = MaterialTheme.typography.titleSmall,
                                color = if (selected) LinkTheme.colors.onSelected else LinkTheme.colors.onSurface,
                            )
                            Text(
                                stringResource(choice.body),
                                style = MaterialTheme.typography.bodySmall,
                                color = if (selected) LinkTheme.colors.onSelected else LinkTheme.colors.text2,
                            )
                        }
                    }
                }
            }
            // spacedBy with Alignment.End packs the buttons against the right edge.
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = LinkTheme.spacing.s2_5),
                horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2, Alignment.End),
                verticalAlignment = Alignment.Top,
            ) {
                PillButton(stringResource(Res.string.deck_editor_cancel), onCancel, style = PillStyle.Quiet)
                // chosen is read at click time, so Next reports the latest tap, or the initial
                // current if no row was tapped.
                PillButton(
                    stringResource(Res.string.deck_kind_next),
                    { onNext(chosen) },
                    Modifier.testTag("e2e:deck.kind.next"),
                    PillStyle.Primary,
                )
            }
        }
    }
}

/**
 * Shared preview host that wraps the picker in pointer density and a Wallpaper background, with a
 * fixed action name.
 */
@Composable
private fun PickerPreview(current: KindChoice, allowSteps: Boolean = true) {
    LinkTheme(density = LinkDensity.Pointer) {
        Wallpaper(modifier = Modifier.padding(LinkTheme.spacing.s6)) {
            DeckKindPicker(
                actionName = "Raise hand", current = current, allowSteps = allowSteps,
                onNext = {}, onCancel = {},
            )
        }
    }
}

/**
 * Keys preselected, with Steps listed.
 */
@Preview
@Composable
private fun DeckKindPickerPreview() { PickerPreview(KindChoice.Keys) }

/**
 * Media preselected, with Steps left out of the list.
 */
@Preview
@Composable
private fun DeckKindPickerInSwitchPreview() { PickerPreview(KindChoice.Media, allowSteps = false) }
