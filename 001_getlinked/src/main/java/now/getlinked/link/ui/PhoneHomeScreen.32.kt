/*
 * Builds the phone home screen's feature-row buttons and their layout. Each button turns a tap
 * into a PhoneHomeEvent handed to the caller's onEvent, and most are enabled only while a
 * Connected status is present. The tiles are binned into lines by width through heroTilesPerRow. A
 * caller-held MutableState carries the same-Wi-Fi explanation from the buttons that write it to
 * the card that shows it.
 */
package now.getlinked.link.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.NoteCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_wifi
import now.getlinked.store.domain.Capability
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.phone_send_files
import now.getlinked.ui.resources.phone_sound
import now.getlinked.ui.resources.terminal_title
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/** Terminal — a Pro feature; allowed when the connection reports it can run one. */
@Composable
private fun RowScope.FeatureRowTerminal(
    connected: PhoneLinkStatus.Connected?,
    id: String?,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    // The button gets both the capability and an allowed flag; a null connection or a canTerminal
    // that isn't true both give allowed = false.
    ProFeatureButton(
        feature = Feature.Terminal,
        label = stringResource(Res.string.terminal_title),
        capability = Capability.Terminal,
        connected = connected,
        allowed = connected?.canTerminal == true,
        modifier = Modifier.testTag("e2e:home.terminal"),
        onClick = remember(id, onEvent) { {
            // With no id the tap does nothing; the lambda is remembered on id and onEvent so it is
            // rebuilt when either changes.
            id?.let { onEvent(PhoneHomeEvent.OpenTerminal(it)) }
        } },
    )
}

/** Opens the phone's sound sheet, or the Mac's when the Mac has focus or no id is known. */
@Composable
private fun RowScope.FeatureRowSound(
    mac: HomeHero.Mac,
    connected: PhoneLinkStatus.Connected?,
    id: String?,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    // For example, focus false with id "p1" sends OpenSound("p1"), while focus true sends
    // MacSound; mac is a remember key because focus is read inside the lambda.
    FeatureButton(
        feature = Feature.Sound,
        label = stringResource(Res.string.phone_sound),
        enabled = connected != null,
        onClick = remember(onEvent, mac, id) { { onEvent(if (mac.focus || id == null) PhoneHomeEvent.MacSound else PhoneHomeEvent.OpenSound(id)) } },
    )
}

/**
 * Takes a non-null id, so callers must have one before building this button; it is enabled only
 * while connected.
 */
@Composable
private fun RowScope.FeatureRowSendFiles(
    connected: PhoneLinkStatus.Connected?,
    id: String,
    onEvent: (PhoneHomeEvent) -> Unit,
) {
    FeatureButton(
        feature = Feature.SendFiles,
        label = stringResource(Res.string.phone_send_files),
        enabled = connected != null,
        // Unlike sound, this always opens the send sheet, whichever side has focus.
        onClick = remember(onEvent, id) { { onEvent(PhoneHomeEvent.SendFiles(id)) } },
    )
}

/**
 * Lays the tiles out in lines, binning them by the available width with an
 * `s2` gap between tiles.
 */
@Composable
private fun BoxWithConstraintsScope.FeatureRowTiles(tiles: List<@Composable () -> Unit>, roomy: Boolean) {
    val gap = LinkTheme.spacing.s2
    // Only the per-row count sees the gap; HeroTilesLines receives just the tiles and that count.
    HeroTilesLines(tiles, heroTilesPerRow(maxWidth, tiles.size, roomy, gap))
}

/** Puts [explain] into the same-Wi-Fi note when one of its buttons is tapped. */
private fun showSameWifiNote(note: MutableState<String>, explain: String) {
    // Each tap overwrites whatever note was there before.
    note.value = explain
}

/** Note card shown under the same-Wi-Fi row. */
@Composable
private fun AnimatedVisibilityScope.SameWifiNoteCard(shown: String) {
    // The receiver limits this to AnimatedVisibility content; the Wi-Fi icon comes from the
    // design-system resources, aliased as DesignRes beside the UI Res.
    NoteCard(shown, painterResource(DesignRes.drawable.ic_wifi))
}
