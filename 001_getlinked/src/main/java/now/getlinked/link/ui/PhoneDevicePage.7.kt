/*
 * Builds the rows for each shared phone feature inside a SegmentedListScope, adding a row only
 * when its flag is true, in a fixed order: notifications, calls, texts, screen, clipboard. Toggle
 * rows read their checked state from PhoneHomeUiState and turn user changes into PhoneHomeEvent
 * values passed to onEvent. Badges come from the caller's badge lambda keyed by FeatureId, except
 * on the screen row. Two sinks that discard phone and sound events close the file.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentSwitchRow
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.sound.ui.MacSoundEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_clipboard
import now.getlinked.ui.resources.home_clipboard_body
import now.getlinked.ui.resources.home_screen
import now.getlinked.ui.resources.home_screen_body
import now.getlinked.ui.resources.home_screen_body_off
import now.getlinked.ui.resources.phone_calls
import now.getlinked.ui.resources.phone_calls_body
import now.getlinked.ui.resources.phone_sharing
import now.getlinked.ui.resources.phone_sharing_body
import now.getlinked.ui.resources.phone_texts_body
import now.getlinked.ui.resources.settings_section_texts
import org.jetbrains.compose.resources.stringResource

// Adds one row per shared feature that is switched on.
private fun addSharedItems(
    hasNotifications: Boolean,
    hasCalls: Boolean,
    hasTexts: Boolean,
    hasScreen: Boolean,
    hasClipboard: Boolean,
    home: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
    badge: @Composable (FeatureId) -> Unit,
    scope: SegmentedListScope,
) {
    // The flag only decides whether the row exists; the checked state comes from
    // home.showNotifications, so a shown row can still be off.
    if (hasNotifications) scope.item {
        // remember keyed on onEvent keeps one callback instance across recompositions and builds a
        // new one only when onEvent changes.
        SegmentSwitchRow(
            shape = it,
            title = stringResource(Res.string.phone_sharing),
            body = stringResource(Res.string.phone_sharing_body),
            checked = home.showNotifications,
            onCheckedChange = remember(onEvent) { { v -> onEvent(PhoneHomeEvent.ShowNotifications(v)) } },
            badge = { badge(FeatureId.Notifications) },
        )
    }
    // The switch value passes straight through, so turning calls off sends Calls(false).
    if (hasCalls) scope.item {
        SegmentSwitchRow(
            shape = it,
            title = stringResource(Res.string.phone_calls),
            body = stringResource(Res.string.phone_calls_body),
            checked = home.callsOn,
            onCheckedChange = remember(onEvent) { { v -> onEvent(PhoneHomeEvent.Calls(v)) } },
            badge = { badge(FeatureId.Calls) },
        )
    }
    // A click sends OpenTexts, which carries no value, because this row has no checked state.
    if (hasTexts) scope.item {
        // Texts is a drill-in row, not a toggle.
        SegmentRow(
            shape = it,
            title = stringResource(Res.string.settings_section_texts),
            subtitle = stringResource(Res.string.phone_texts_body),
            onClick = remember(onEvent) { { onEvent(PhoneHomeEvent.OpenTexts) } },
            badge = { badge(FeatureId.Texts) },
            trailing = { SegRowChevron() },
        )
    }
    // The body text follows shareScreen: true shows home_screen_body, false shows
    // home_screen_body_off.
    if (hasScreen) scope.item {
        // This badge is a fixed Laptop icon, so the caller's badge lambda is never used for this
        // row.
        SegmentSwitchRow(
            shape = it,
            title = stringResource(Res.string.home_screen),
            body = stringResource(
                if (home.shareScreen) Res.string.home_screen_body else Res.string.home_screen_body_off
            ),
            checked = home.shareScreen,
            onCheckedChange = remember(onEvent) { { v -> onEvent(PhoneHomeEvent.Screen(v)) } },
            badge = { SegRowIcon(Laptop) },
        )
    }
    // Checked state comes from home.syncClipboard, and each change sends Clipboard with the new
    // value.
    if (hasClipboard) scope.item {
        SegmentSwitchRow(
            shape = it,
            title = stringResource(Res.string.home_clipboard),
            body = stringResource(Res.string.home_clipboard_body),
            checked = home.syncClipboard,
            onCheckedChange = remember(onEvent) { { v -> onEvent(PhoneHomeEvent.Clipboard(v)) } },
            badge = { badge(FeatureId.Clipboard) },
        )
    }
}

// Event sinks for the device preview; every event is ignored.
private fun devicePreviewOnPhoneEvent(event: PhoneHomeEvent): Unit = Unit

/**
 * Takes a MacSoundEvent and returns Unit, so it fits any (MacSoundEvent) -> Unit handler.
 */
private fun devicePreviewOnSoundEvent(event: MacSoundEvent): Unit = Unit
