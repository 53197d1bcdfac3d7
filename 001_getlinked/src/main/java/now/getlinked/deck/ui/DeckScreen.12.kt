/*
 * Shows a confirmation prompt for running a named item: a title carrying the name, a body, and a
 * trailing Cancel/Run button row that only forwards clicks to the caller.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.deck_confirm_body
import now.getlinked.ui.resources.deck_confirm_run
import now.getlinked.ui.resources.deck_confirm_title
import org.jetbrains.compose.resources.stringResource

/**
 * Holds no state, so the caller decides what each callback does, including dismissing whatever
 * hosts this content.
 */
@Composable
fun DeckConfirmContent(
    name: String,
    onRun: () -> Unit,
    onCancel: () -> Unit,
) {
    // The test tag is how end-to-end tests find the confirmation, so renaming it breaks any test
    // that looks it up.
    Surface(
        modifier = Modifier.testTag("e2e:deck.confirm"),
        color = LinkTheme.colors.well,
        shape = LinkTheme.shapes.card,
    ) {
    Column(
        modifier = Modifier.padding(LinkTheme.spacing.s6),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
        horizontalAlignment = Alignment.Start,
    ) {
        // The name is a format argument of the localized title, so each translation decides where
        // it appears.
        Text(
            text = stringResource(Res.string.deck_confirm_title, name),
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            text = stringResource(Res.string.deck_confirm_body),
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
        )
        // Passing Alignment.End to spacedBy both gaps the buttons by s2 and packs them against the
        // row's trailing edge.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2, Alignment.End),
            verticalAlignment = Alignment.Top,
        ) {
            PillButton(
                text = stringResource(Res.string.action_cancel),
                onClick = onCancel,
                style = PillStyle.Quiet,
            )
            // Declared last so the primary action sits at the trailing end; anything locating this
            // button by its test tag stops finding it if that string changes.
            PillButton(
                text = stringResource(Res.string.deck_confirm_run),
                onClick = onRun,
                modifier = Modifier.testTag("e2e:deck.confirm.run"),
                style = PillStyle.Primary,
            )
        }
    }
    }
}
