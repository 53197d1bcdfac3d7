/*
 * Shows a sheet that lists one Mac's decks and lets the user pick one. DeckChooserSheet wraps
 * DeckChooserContent in a ModalSheet, and the content lays out a title, a note naming the Mac, an
 * empty-list message when there are no decks, and one DeckChoiceRow per choice. Each row builds
 * its sub-line from the deck's orientation and column count, fills itself when its choice is
 * current, and passes the choice's id to onPick when tapped. Nothing here holds state, so the fill
 * moves only when the caller supplies a new list with a different current entry.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.deck.application.DeckChoice
import now.getlinked.deck.domain.DeckOrientation
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.focusRing
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_choice_sub
import now.getlinked.ui.resources.deck_choose_none
import now.getlinked.ui.resources.deck_choose_note
import now.getlinked.ui.resources.deck_choose_title
import now.getlinked.ui.resources.deck_columns_count
import now.getlinked.ui.resources.deck_orientation_landscape
import now.getlinked.ui.resources.deck_orientation_portrait

/**
 * The deck picker for one Mac's decks, shown in a [ModalSheet]. It browses with no side
 * effect and reports a pick only on a deck tap.
 *
 * Stateless: the decks ride into [choices] as [DeckChoice]; the already-current entry is
 * full-width, filled in `colors.selected`, marked with its radio and announced selected.
 */
@Composable
fun DeckChooserSheet(
    choices: List<DeckChoice>,
    macName: String,
    onPick: (id: String) -> Unit,
    onDismiss: () -> Unit,
) {
    // Only the sheet's own dismissal reaches onDismiss. A pick goes straight to onPick and does
    // not close the sheet, so the caller must close it if it should.
    ModalSheet(onDismiss = onDismiss) {
        DeckChooserContent(choices = choices, macName = macName, onPick = onPick)
    }
}

/**
 * The chooser's column, presentation-free: the title, the per-Mac note and one pickable row
 * per deck. A plain (non-lazy) column.
 */
@Composable
fun DeckChooserContent(
    choices: List<DeckChoice>,
    macName: String,
    onPick: (id: String) -> Unit,
) {
    // The spacedBy gap sits between every child, title and note included. The bottom padding keeps
    // the last row clear of the sheet's edge.
    Column(
        modifier =
            Modifier
                .fillMaxWidth()
                .padding(horizontal = LinkTheme.spacing.s4)
                .padding(bottom = LinkTheme.spacing.s6)
                .testTag("e2e:deck.chooser"),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(Res.string.deck_choose_title),
            modifier = Modifier.padding(horizontal = LinkTheme.spacing.s1),
            style = MaterialTheme.typography.titleLarge,
        )
        // The Mac's name is the format argument of the note string, so one string resource serves
        // every Mac.
        Text(
            text = stringResource(Res.string.deck_choose_note, macName),
            modifier =
                Modifier
                    .padding(horizontal = LinkTheme.spacing.s1)
                    .padding(bottom = LinkTheme.spacing.s2),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The note and the loop below never both add content. An empty list shows only this
        // message, and a non-empty list skips it.
        if (choices.isEmpty()) {
            Text(
                text = stringResource(Res.string.deck_choose_none),
                modifier = Modifier.padding(all = LinkTheme.spacing.s1),
                style = MaterialTheme.typography.bodyLarge,
            )
        }
        // Each row's lambda captures its own choice, so in the sample list a tap on "Studio" calls
        // onPick("2"). If two choices shared an id, both rows would report the same value.
        choices.forEach { choice ->
            DeckChoiceRow(choice = choice, onPick = { onPick(choice.id) })
        }
    }
}

/**
 * One deck row: a [RadioButton], the name over its orientation + count sub-line, the whole row
 * tappable and the current entry filled in `colors.selected`. The radio is decorative
 * (`onClick = null`) — the row owns the selection semantics.
 */
@Composable
private fun DeckChoiceRow(
    choice: DeckChoice,
    onPick: () -> Unit,
) {
    val shape = RoundedCornerShape(LinkTheme.spacing.s3_5)
    val colors = LinkTheme.colors
    // Any orientation other than Landscape gets the portrait label.
    val orientation =
        stringResource(
            if (choice.orientation == DeckOrientation.Landscape) {
                Res.string.deck_orientation_landscape
            } else {
                Res.string.deck_orientation_portrait
            },
        )
    // The column count is formatted first, then inserted with the orientation label into the
    // sub-line string. For Studio that means Landscape and 10.
    val sub = stringResource(Res.string.deck_choice_sub, orientation, stringResource(Res.string.deck_columns_count, choice.columns))
    // Modifier order matters here. Clip comes before background, so the selected fill follows the
    // rounded shape. Pressable comes before padding, so the padded area is tappable too, and the
    // min height keeps short rows at touch-target size.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .heightIn(min = LinkSizes.touchTarget) // minimum touch target
                .focusRing(shape) // visible focus ring
                .clip(shape)
                .then(if (choice.current) Modifier.background(colors.selected) else Modifier)
                .semantics { selected = choice.current }
                .pressable(role = Role.RadioButton, onClick = onPick)
                .padding(horizontal = LinkTheme.spacing.s2, vertical = LinkTheme.spacing.s2_5)
                // Tag shared by every row for end-to-end tests.
                .testTag("e2e:deck.choice"),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With no click handler of its own, the radio doesn't take the touch, so a tap on it falls
        // through to the row's pressable.
        RadioButton(
            selected = choice.current,
            onClick = null,
        )
        // The weight gives the text column all the width left after the radio and the gap, so a
        // long name wraps there instead of pushing the row wider.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // On the current row the name switches to onSelected so it stays readable on the
            // selected fill.
            Text(
                text = choice.name,
                color = if (choice.current) colors.onSelected else colors.onSurface,
                style = MaterialTheme.typography.titleSmall.copy(fontWeight = FontWeight.SemiBold),
            )
            // The sub-line uses the same rule: onSelected when current, otherwise the quieter
            // text2.
            Text(
                text = sub,
                color = if (choice.current) colors.onSelected else colors.text2,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

// region Previews — the chooser across the preview screens, an empty list, and the
// no-current state.

private val sampleChoices: List<DeckChoice> =
    listOf(
        DeckChoice("1", "Desk deck", true, DeckOrientation.Portrait, 4),
        DeckChoice("2", "Studio", false, DeckOrientation.Landscape, 10),
        DeckChoice("3", "Media", false, DeckOrientation.Portrait, 5),
        DeckChoice("4", "Living room", false, DeckOrientation.Landscape, 8),
    )

/**
 * Previews render the content through ModalSheetOn for a given screen instead of the live
 * ModalSheet. They use a fixed Mac name and an onPick that does nothing.
 */
@Composable
private fun ChooserOn(
    screen: PreviewScreen,
    choices: List<DeckChoice> = sampleChoices,
) = ModalSheetOn(screen) { DeckChooserContent(choices = choices, macName = "Demo MacBook Pro", onPick = {}) }

/**
 * Each screen preview differs only in its PreviewScreen. sampleChoices marks "Desk deck" as
 * current, so each one shows a single filled row.
 */
@Preview
@Composable
private fun DeckChooserSmallPhonePreview() = ChooserOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun DeckChooserFoldCoverPreview() = ChooserOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun DeckChooserFoldInnerPreview() = ChooserOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun DeckChooserPhoneLandscapePreview() = ChooserOn(PreviewScreen.PhoneLandscape)

@Preview
@Composable
private fun DeckChooserDevicePortraitPreview() = ChooserOn(PreviewScreen.DevicePortrait)

@Preview
@Composable
private fun DeckChooserDevicePreview() = ChooserOn(PreviewScreen.Device)

/**
 * The TV preview checks the same full-width rows at the largest preview size.
 */
@Preview
@Composable
private fun DeckChooserTvPreview() = ChooserOn(PreviewScreen.Tv)

// No decks yet — the empty note shows.
@Preview
@Composable
private fun DeckChooserNoDecksPreview() = ChooserOn(PreviewScreen.SmallPhone, emptyList())

// No current deck — no row wears the selected fill.
@Preview
@Composable
private fun DeckChooserNoneChosenPreview() =
    ChooserOn(PreviewScreen.SmallPhone, sampleChoices.map { it.copy(current = false) })
// endregion
