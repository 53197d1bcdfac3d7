/*
 * Builds the phone home screen's same-wifi area: a row of feature buttons filtered by host offers
 * and readiness, plus a notice card under it. Every button tap writes an explanation string into
 * shared note state. A LaunchedEffect keyed on that state copies the text into shown, waits four
 * seconds, then clears note. Clearing note hides the card through AnimatedVisibility. Buttons tied
 * to a capability wrap their tap with gated and pass pro when lacks reports it.
 */
package now.getlinked.link.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import kotlinx.coroutines.delay
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme
import now.getlinked.features.domain.FeatureId
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_same_wifi_note
import now.getlinked.ui.resources.phone_send_files
import now.getlinked.ui.resources.phone_sound
import now.getlinked.ui.resources.remote_screen
import now.getlinked.ui.resources.terminal_title
import org.jetbrains.compose.resources.stringResource

// This part of PhoneHomeScreen.kt holds the same-wifi row: it lists the features the host
// offers, shows a note that fades after a short delay, and builds a button for each feature.
// Used here, declared in other parts:
//   private fun RowScope.SameWifiButton(feature: Feature, label: String, pro: Boolean, onClick: () -> Unit)
@Composable
private fun SameWifiRow(macName: String, ready: Set<FeatureId>) {
    // `note` is the pending explanation; `shown` keeps the last text so it stays visible
    // while the notice animates out.
    val note = remember { mutableStateOf<String?>(null) }
    val shown = remember { mutableStateOf("") }
    // Because the effect restarts whenever note changes, tapping a different button cancels the
    // pending delay and starts a fresh four seconds. Tapping the same button sets an equal string,
    // so the key stays the same and the timer is not extended.
    LaunchedEffect(note.value) {
        // Clearing note to null also relaunches the effect, and this check turns that run into a
        // no-op.
        if (note.value != null) {
            shown.value = note.value ?: ""
            delay(4000)
            note.value = null
        }
    }
    // Each entry pairs a feature with its label and the capability it requires, or null. An entry
    // is kept only if the host offers the feature. Remote screen, terminal and send files must
    // also have their FeatureId in ready, while sound needs only the host offer. Example: with
    // ready = {Terminal}, terminal and sound remain if offered, and remote screen and send files
    // drop out.
    val labels = listOf(
        Triple(Feature.RemoteScreen, stringResource(Res.string.remote_screen), Capability.Remote),
        Triple(Feature.Terminal, stringResource(Res.string.terminal_title), Capability.Terminal),
        Triple(Feature.Sound, stringResource(Res.string.phone_sound), null),
        Triple(Feature.SendFiles, stringResource(Res.string.phone_send_files), null),
    ).filter { (feature, _, _) ->
        LocalHostFeatures.current.offers(feature) && when (feature) {
            Feature.RemoteScreen -> FeatureId.RemoteScreen in ready
            Feature.Terminal -> FeatureId.Terminal in ready
            Feature.SendFiles -> FeatureId.SendFiles in ready
            else -> true
        }
    }
    Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
        // SpaceEvenly spreads however many buttons survive the filter across the full width; an
        // empty list leaves an empty row.
        Row(
            modifier = Modifier.fillMaxWidth().testTag("e2e:home.sameWifi"),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.Top,
        ) {
            labels.forEach { (feature, label, requires) ->
                val explain = stringResource(Res.string.home_same_wifi_note, label, macName)
                // Keying remember on explain keeps the same lambda across recompositions until the
                // label or macName changes the text.
                val tap = remember(explain) { { note.value = explain } }
                // Features tied to a capability show the Pro marker when it is missing
                // and route the tap through the capability gate.
                val revoked = requires != null && lacks(requires)
                // Sound and send files carry null here, so they use the plain tap and are never
                // marked Pro.
                val gatedTap = if (requires != null) {
                    gated(requires, includedLead(capabilityName(requires)), tap)
                } else tap
                SameWifiButton(feature, label, pro = revoked, onClick = gatedTap)
            }
        }
        // The card becomes visible on any tap and hides four seconds after the last change of
        // note.
        AnimatedVisibility(note.value != null) {
            Card(
                modifier = Modifier.fillMaxWidth().testTag("e2e:home.sameWifiNotice"),
                colors = CardDefaults.cardColors(containerColor = LinkTheme.colors.bgElev2),
                shape = LinkTheme.shapes.md,
            ) {
                Text(
                    text = shown.value,
                    modifier = Modifier.fillMaxWidth().padding(LinkTheme.spacing.s4),
                    style = LinkTheme.typography.bodySm,
                    color = LinkTheme.colors.fgDim,
                    overflow = TextOverflow.Clip,
                )
            }
        }
    }
}
