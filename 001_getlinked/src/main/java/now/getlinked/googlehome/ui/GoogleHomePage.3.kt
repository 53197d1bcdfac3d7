/*
 * Renders the Google Home feature in two places, a compact row on the Account screen and the full
 * page body, both driven by one GoogleHomeUiState. The page reads signedIn, linked and devices
 * from that state to choose which texts, steps and device rows appear. It also asks the store
 * helpers whether the GoogleHome and Cameras capabilities are lacking, so the device rows can
 * carry the matching paywalls. Test tags mark each branch for end-to-end tests.
 */
package now.getlinked.googlehome.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_speaker
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.LocalApkOnAccount
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.google_home_devices_later
import now.getlinked.ui.resources.google_home_devices_title
import now.getlinked.ui.resources.google_home_how
import now.getlinked.ui.resources.google_home_how_title
import now.getlinked.ui.resources.google_home_signed_out
import now.getlinked.ui.resources.google_home_title
import now.getlinked.ui.resources.google_home_unlink
import now.getlinked.ui.resources.google_home_unlink_title
import now.getlinked.ui.resources.google_home_what
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/** The Google Home entry on the Account screen — a tappable row that opens the page. */
@Composable
fun GoogleHomeListRow(state: GoogleHomeUiState, onOpen: () -> Unit) {
    // The summary comes from the same state.summary() call the page shows under its title, so the
    // row and the page show matching text; onOpen is passed on unchanged as the click handler.
    ListRow(
        title = stringResource(Res.string.google_home_title),
        summary = state.summary(),
        onClick = onOpen,
        modifier = Modifier.testTag("e2e:account.googleHome"),
    )
}

/**
 * The Google Home page body: what the feature does, the link or unlink steps, the signed-out
 * nudge, and the list of visible devices.
 */
@Composable
fun GoogleHomeContent(
    state: GoogleHomeUiState,
    modifier: Modifier = Modifier,
    onShow: ((name: String, on: Boolean) -> Unit)? = { _, _ -> },
) {
    // Read once so the column gap and the header row gap both use step s3.
    val spacing = LinkTheme.spacing
    Column(
        modifier.testTag("e2e:googleHome.page"),
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        // The hero is capped at LinkSizes.phonePageMax and centered, so on wide screens it keeps
        // phone width while the rest of the column fills the width of the given modifier.
        GoogleHomeHero(Modifier.widthIn(max = LinkSizes.phonePageMax).align(Alignment.CenterHorizontally))
        // Icon tile beside the title and, when signed in, the link state.
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s3)) {
            IconTile(painterResource(DesignRes.drawable.ic_speaker))
            // weight(1f) gives the title column whatever width is left after the icon tile.
            Column(Modifier.weight(1f)) {
                Text(stringResource(Res.string.google_home_title), style = MaterialTheme.typography.titleLarge)
                if (state.signedIn) {
                    // The test tag and the color both follow state.linked. A linked account gets
                    // the primary color and the tag "e2e:googleHome.linked", otherwise text2 and
                    // "e2e:googleHome.notLinked".
                    Text(
                        state.summary(),
                        modifier = Modifier.testTag(if (state.linked) "e2e:googleHome.linked" else "e2e:googleHome.notLinked"),
                        style = MaterialTheme.typography.bodyMedium,
                        color = if (state.linked) MaterialTheme.colorScheme.primary else LinkTheme.colors.text2,
                    )
                }
            }
        }
        Text(stringResource(Res.string.google_home_what), style = MaterialTheme.typography.bodyMedium)
        val lead = includedLead(capabilityName(Capability.GoogleHome))
        val linkPro = lacks(Capability.GoogleHome)
        // These are computed before any branch because the shared-device notice and the device
        // list both reuse linkPro and devicePaywall. The trailing lambda passed to gated is empty.
        val devicePaywall = gated(Capability.GoogleHome, lead) {}
        // Shown only to a signed-in account without the capability that has shared devices.
        if (state.signedIn && linkPro && state.devices.any { it.shared }) SharedNeedPro(devicePaywall)
        // Exactly one of three texts shows. signedIn is checked first, so a signed-out state gets
        // the nudge whatever linked holds; otherwise linked picks the unlink steps over the link
        // steps.
        when {
            !state.signedIn -> Text(
                stringResource(Res.string.google_home_signed_out),
                style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2,
            )
            state.linked -> Step(
                stringResource(Res.string.google_home_unlink_title),
                stringResource(Res.string.google_home_unlink),
            )
            else -> Step(
                stringResource(Res.string.google_home_how_title),
                stringResource(Res.string.google_home_how),
            )
        }
        // Camera devices are left out unless LocalApkOnAccount is set.
        val visibleDevices = if (LocalApkOnAccount.current) state.devices
            else state.devices.filterNot { it.camera }
        // The visible devices in one grouped list.
        if (state.signedIn && visibleDevices.isNotEmpty()) {
            // Cameras have their own gate.
            val camerasPro = lacks(Capability.Cameras)
            // The camera gate builds its lead from the Cameras capability name and is computed
            // only when the device list is shown.
            val camerasPaywall = gated(Capability.Cameras, includedLead(capabilityName(Capability.Cameras))) {}
            SegmentedList(
                modifier = Modifier.testTag("e2e:googleHome.devices"),
                header = stringResource(Res.string.google_home_devices_title),
            ) {
                // Both gates, the camera one and the Google Home one, go to devicesSection
                // together with onShow. The list scope is passed explicitly as the last argument
                // so the rows are added into this SegmentedList.
                devicesSection(visibleDevices, camerasPro, camerasPaywall, onShow ?: { _, _ -> }, linkPro, devicePaywall, this)
            }
            // The later-devices note sits inside the same check as the list. A signed-in user
            // whose only devices are hidden cameras therefore sees neither the list nor the note.
            Text(
                stringResource(Res.string.google_home_devices_later),
                style = MaterialTheme.typography.bodySmall,
                color = LinkTheme.colors.text2,
            )
        }
    }
}
