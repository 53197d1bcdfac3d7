/*
 * Renders the Mac sound settings page from a SoundState.Mac: a page header, then a card for the
 * current output and a card listing outputs, both fed from state.thisMac. The state's callbacks
 * are passed straight through, onPickApp to the current-output card and onPickOutput to the sink
 * card. OutputChip draws a pressable chip for one SoundOutput. MacOutputSheet places the output
 * picker inside a ModalSheet.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_expand_more
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.SoundOutput
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.mac_sound_output
import org.jetbrains.compose.resources.stringResource

@Composable
fun MacSoundPage(
    state: SoundState.Mac,
    modifier: Modifier = Modifier,
) {
    // Only vertical padding is set here; the header and the card column each add their own
    // horizontal padding (s8 and s6), so the cards extend wider than the header text.
    Column(
        modifier = modifier.padding(vertical = LinkTheme.spacing.s6),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s6),
    ) {
        StandardPageHeader(
            eyebrow = "Sound",
            title = "Output",
            subtitle = "Pick the speaker for this Mac. Other Macs are listed as read-only fleet context.",
            modifier = Modifier.padding(horizontal = LinkTheme.spacing.s8),
        )

        Column(
            modifier = Modifier.padding(horizontal = LinkTheme.spacing.s6),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s6),
        ) {
            // Both cards read the same state.thisMac but receive different callbacks, so picking
            // an app and picking an output go to separate handlers.
            CurrentOutputCard(
                sound = state.thisMac,
                onPickApp = state.onPickApp,
            )

            // The top padding of s2 adds to the column's s6 spacing, which gives this header extra
            // room above it.
            SectionHeader(title = "Outputs", modifier = Modifier.padding(top = LinkTheme.spacing.s2))
            MacSinkCard(
                sound = state.thisMac,
                onPick = state.onPickOutput,
            )
        }
    }
}
