/*
 * Draws the Mac sound settings cards for alerts, focus and volume keys, plus Compose previews of
 * the page, the output sheet and the sound card. Each card reads only what it is given (a
 * MacSoundUiState, and a MacSound for alerts) and reports every user action as a MacSoundEvent
 * through onEvent. No card keeps state of its own, so a switch or slider moves only after the
 * caller sends back a new state. All previews render inside PhoneFrame, which supplies LinkTheme
 * at touch density, so theme values resolve the same way in each one.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.dimmedUnless
import now.getlinked.sound.domain.MacSound
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Alert settings card. When state.enabled is false, the whole card is dimmed and every control is
 * also disabled, so nothing here can emit events.
 */
@Composable
private fun MacAlertsCard(
    state: MacSoundUiState,
    sound: MacSound,
    onEvent: (MacSoundEvent) -> Unit,
) {
    val spacing = LinkTheme.spacing

    TonalCard(
        modifier = Modifier
            .fillMaxWidth()
            .dimmedUnless(state.enabled),
        contentPadding = PaddingValues(spacing.s4),
    ) {
        SectionHeader(title = "Alerts", eyebrow = "On Mac")
        // A null soundEffect shows a dash as the description rather than an empty line.
        LineRow(label = "Sound effects", description = sound.soundEffect?.name ?: "—") {
            // The checked state comes from whether soundEffectAlertVolume is non-null. The event
            // carries only the new Boolean, and the receiver decides what value to store.
            Switch(
                checked = sound.soundEffectAlertVolume != null,
                onCheckedChange = { onEvent(MacSoundEvent.SoundEffectSet(it)) },
                enabled = state.enabled,
            )
        }

        LineRow(label = "Alert volume") {
            // Alert step uses null to mean off. Switching on sends SOUND_EFFECT_ALERT_STEP_DEFAULT
            // and switching off sends null, so any previous step is not kept here.
            Switch(
                checked = sound.soundEffectAlertStep != null,
                onCheckedChange = { onEvent(MacSoundEvent.AlertStepSet(if (it) SOUND_EFFECT_ALERT_STEP_DEFAULT else null)) },
                enabled = state.enabled,
            )
        }
        // A null step is drawn as 0. With steps = SOUND_EFFECT_MAX_STEP - 1, the slider has
        // SOUND_EFFECT_MAX_STEP + 1 stops: if the max were 8, steps = 7 gives stops at 0 through
        // 8. Dragged values are rounded, so 3.6 sends AlertStepSet(4). The slider is usable only
        // while alerts are on and the card is enabled.
        Slider(
            value = (sound.soundEffectAlertStep ?: 0).toFloat(),
            onValueChange = { onEvent(MacSoundEvent.AlertStepSet(it.roundToInt())) },
            valueRange = 0f..SOUND_EFFECT_MAX_STEP.toFloat(),
            steps = SOUND_EFFECT_MAX_STEP - 1,
            enabled = state.enabled && sound.soundEffectAlertStep != null,
        )
        // The caption tells null (off) apart from 0 (muted). Both put the slider at 0, so only
        // this text shows the difference.
        CaptionLabel(
            text = when {
                sound.soundEffectAlertStep == null -> "Alert volume is off — separate from regular volume."
                sound.soundEffectAlertStep == 0 -> "Alerts are muted."
                else -> "${sound.soundEffectAlertStep} of $SOUND_EFFECT_MAX_STEP steps · plays on alerts"
            },
        )

        SectionDivider(modifier = Modifier.padding(vertical = spacing.s4))
        Icon(MdiIcons.LinkCaution, contentDescription = null)
        StatusLabel(text = "SEPARATE STREAM")
        BodyText(
            text = "Notifications and app alerts stay at their own volume on the Mac, " +
                "so muting the main mix never mutes a call sound.",
            muted = true,
        )
    }
}

/**
 * Focus card. It is not dimmed and its switches are never disabled, whatever state.enabled is.
 */
@Composable
private fun MacFocusCard(state: MacSoundUiState, onEvent: (MacSoundEvent) -> Unit) {
    TonalCard(modifier = Modifier.fillMaxWidth()) {
        SectionHeader(title = "Focus", eyebrow = "On Mac")
        LineRow(label = "Do Not Disturb", description = "Steal focus · plays a call alert on the Mac") {
            // DoNotDisturbToggled carries no value, unlike the window-title event, so the receiver
            // must flip the current doNotDisturb itself.
            Switch(checked = state.doNotDisturb, onCheckedChange = { onEvent(MacSoundEvent.DoNotDisturbToggled) })
        }
        LineRow(label = "Show in window title", description = "Prefix the Mac title bar with “Call alert”") {
            Switch(checked = state.showInWindowTitle, onCheckedChange = { onEvent(MacSoundEvent.WindowTitleToggled(it)) })
        }
        StatusLabel(text = "DND NEVER SILENCES ALERTS")
        BodyText(
            text = "Do Not Disturb only mutes regular sound — a call alert always plays " +
                "on the Mac, however the phone is set.",
            muted = true,
        )
    }
}

/**
 * Volume-key card. The keysEnabled switch gates the takeover switch and every key chip, but not
 * its own switch.
 */
@Composable
private fun KeysCard(state: MacSoundUiState, onEvent: (MacSoundEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    // One chip is built per VolumeKeys entry, in declaration order.
    val keys = VolumeKeys.entries
    TonalCard(
        modifier = Modifier.fillMaxWidth(),
        contentPadding = PaddingValues(spacing.s4),
    ) {
        SectionHeader(title = "Keys on the Mac", eyebrow = "Volume")
        LineRow(label = "Which keys", description = "Which keys steer the Mac — the others leave it alone") {
            Switch(checked = state.keysEnabled, onCheckedChange = { onEvent(MacSoundEvent.KeysEnabledToggled(it)) })
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = "Physical keyboard",
                style = LocalTextStyle.current,
                modifier = Modifier.weight(1f),
            )
            // The chip label mirrors the same physicalTakesOver flag as the takeover switch below,
            // so the two always agree.
            StatusChip(
                label = if (state.keys.physicalTakesOver) "Mac takes over" else "App only",
            )
        }
        LineRow(label = "Takeover", description = "Choose which Mac volume keys the gets, else pass through") {
            Switch(
                checked = state.keys.physicalTakesOver,
                onCheckedChange = { onEvent(MacSoundEvent.PhysicalTakeoverToggled(it)) },
                enabled = state.keysEnabled,
            )
        }
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            // A chip is selected when its key is in state.keys.mac. A click sends the key alone,
            // and the receiver decides whether to add or remove it. The label is the lowercased
            // enum name.
            keys.forEach { key ->
                ToggleChip(
                    selected = key in state.keys.mac,
                    onClick = { onEvent(MacSoundEvent.ToggleVolumeKey(key)) },
                    label = { CaptionLabel(text = key.name.lowercase()) },
                    enabled = state.keysEnabled,
                )
            }
        }
        SectionDivider(modifier = Modifier.padding(vertical = spacing.s4))
        Icon(MdiIcons.LinkInfo, contentDescription = null)
        // keysEnabled is checked first, so turning keys off overrides the takeover text even when
        // physicalTakesOver is true.
        StatusLabel(
            text = when {
                !state.keysEnabled -> "BLE KEYS OFF"
                state.keys.physicalTakesOver -> "PHYSICAL KEYS TAKE OVER"
                else -> "PHYSICAL KEYS SHADOW BLE"
            },
        )
        // The branches follow the same order as the status label above, so the heading and its
        // explanation always describe the same case.
        BodyText(
            text = when {
                !state.keysEnabled -> "BLE volume keys do nothing while this is off. The Mac’s physical " +
                    "keys still pass straight to the Mac."
                state.keys.physicalTakesOver -> "The Mac’s physical volume keys steer the Mac here, and are " +
                    "blocked where they would move its system volume — so there’s never " +
                    "two hands on the volume."
                else -> "The Mac’s physical volume keys still pass straight to the Mac and stay " +
                    "interactive by nature. Holding and repeating them from the phone " +
                    "(BLE) can’t — shadowing clears whenever another connection takes over."
            },
            muted = true,
        )
    }
}

// Preview host: wraps the content in LinkTheme with touch density

@Composable
private fun PhoneFrame(content: @Composable () -> Unit) {
    // The frame has a fixed 390dp phone width, a height capped at 1100dp and the theme background,
    // so previews render at one comparable size.
    LinkTheme(density = LinkDensity.Touch) {
        Box(
            modifier = Modifier
                .width(390.dp)
                .heightIn(max = 1100.dp)
                .background(LinkTheme.colors.background),
        ) {
            content()
        }
    }
}

@Preview
@Composable
private fun MacSoundPagePreview() = PhoneFrame {
    // Default state shows the page as it first appears.
    MacSoundPage(
        state = MacSoundUiState(),
        onEvent = {},
        onBack = {},
    )
}

@Preview
@Composable
private fun MacSoundPageMutedPreview() = PhoneFrame {
    // Combines a muted sample sound, a disconnected Mac, Do Not Disturb on and window-title rules
    // available, to show the muted and offline texts together.
    MacSoundPage(
        state = MacSoundUiState(
            sound = SAMPLE_SOUND_MUTED,
            isConnected = false,
            doNotDisturb = true,
            windowTitleRulesAvailable = true,
        ),
        onEvent = {},
        onBack = {},
    )
}

@Preview
@Composable
private fun MacSoundPageFixedOutputPreview() = PhoneFrame {
    // A null outputRoute, with output support off and the page disabled, shows the fixed-output
    // layout with dimmed controls.
    MacSoundPage(
        state = MacSoundUiState(
            sound = SAMPLE_SOUND.copy(outputRoute = null),
            enabled = false,
            supportsSoundOutput = false,
        ),
        onEvent = {},
        onBack = {},
    )
}

@Preview
@Composable
private fun MacSoundPageNotConnectedPreview() = PhoneFrame {
    // Only the connection differs from the default preview, so any change in rendering comes from
    // isConnected.
    MacSoundPage(
        state = MacSoundUiState(isConnected = false),
        onEvent = {},
        onBack = {},
    )
}

@Preview
@Composable
private fun MacOutputSheetPreview() = PhoneFrame {
    // A concrete selection shows the sheet with one output marked.
    MacOutputSheet(
        devices = SAMPLE_DEVICES,
        selectedDevice = SoundEffectOutput.PHONE_SPEAKER,
        onOutputSelected = {},
        onOutputReset = {},
        onDismiss = {},
    )
}

@Preview
@Composable
private fun MacOutputSheetFoldedPreview() = PhoneFrame {
    // A null selectedDevice shows the sheet with nothing chosen.
    MacOutputSheet(
        devices = SAMPLE_DEVICES,
        selectedDevice = null,
        onOutputSelected = {},
        onOutputReset = {},
        onDismiss = {},
    )
}

@Preview
@Composable
private fun MacOutputSheetOpenPreview() = PhoneFrame {
    // An empty device list with extra outputs forced open shows how the sheet looks when there is
    // nothing to pick.
    MacOutputSheet(
        devices = emptyList(),
        selectedDevice = null,
        onOutputSelected = {},
        onOutputReset = {},
        onDismiss = {},
        extraOutputsOpen = true,
    )
}

@Preview
@Composable
private fun MacSoundCardPreview() = PhoneFrame {
    // outputRoute and outputState are both built from SAMPLE_FOUNDATION.route, so the card's sound
    // and its output state point at the same route.
    MacSoundCard(
        sound = SAMPLE_SOUND.copy(outputRoute = SAMPLE_FOUNDATION.route),
        isStreaming = true,
        isStarting = false,
        supportsSoundOutput = true,
        outputState = macOutputState(
            outputRoute = SAMPLE_FOUNDATION.route,
            macDevices = SAMPLE_DEVICES,
        ),
        onSoundEffectClicked = {},
        onSoundEffectLongClicked = {},
        onAlertStepSet = {},
    )
}
