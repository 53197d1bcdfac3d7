/*
 * Shows a full-width tonal card with the relay_off_hint text, filled in with name, above a primary
 * pill button that calls onTurnOn. The button's test tag lets end-to-end tests find and press it.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.relay_off_hint
import now.getlinked.ui.resources.relay_turn_on
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The caller's modifier is applied to the card first, and fillMaxWidth is chained after it, so the
 * card fills whatever width the caller's modifiers leave.
 */
@Composable
fun RelayOffNote(name: String, onTurnOn: () -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    TonalCard(
        modifier.fillMaxWidth(),
    ) {
        // The card has s4 inner padding, an s3 gap between the hint and the button, and both are
        // centered horizontally.
        Column(
            Modifier.padding(spacing.s4),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {
            Text(
                text = stringResource(Res.string.relay_off_hint, name),
                style = MaterialTheme.typography.bodyMedium,
                textAlign = TextAlign.Center,
            )
            // End-to-end tests search for the tag string "e2e:relay.turnOn", so renaming it breaks
            // them. The density argument sizes the button as the theme's small control.
            PillButton(
                stringResource(Res.string.relay_turn_on),
                onTurnOn,
                Modifier.testTag("e2e:relay.turnOn"),
                PillStyle.Primary,
                density = LinkTheme.density.smallControl,
            )
        }
    }
}

@Preview
@Composable
private fun RelayOffNotePreview() {
    // The preview wraps the note in LinkTheme with LinkDensity.Touch, so LinkTheme.spacing and
    // LinkTheme.density resolve as they would in a touch layout. The turn-on handler does nothing.
    LinkTheme(LinkDensity.Touch) { RelayOffNote("Alex's phone", {}) }
}
