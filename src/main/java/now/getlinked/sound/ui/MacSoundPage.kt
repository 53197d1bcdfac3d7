/*
 * Renders the Mac sound settings page and a card for a single sound's output. MacSoundPage uses
 * the UI state to choose between a spinner, an error with retry, or the page content, and passes
 * user actions up through onEvent. MacSoundCard keeps a local picking flag, shared with its
 * content, that opens MacOutputSheet. A value picked there leaves as a SetOutput event.
 */
package now.getlinked.sound.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CheckMark
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.IconPillButton
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.MoreOrLess
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.RecentFold
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.components.SwitchRow
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.TonalSlider
import now.getlinked.designsystem.components.dimmedUnless
import now.getlinked.designsystem.components.pressable
import now.getlinked.designsystem.components.rememberRecent
import now.getlinked.designsystem.focusRing
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_bell_off
import now.getlinked.designsystem.resources.ic_expand_more
import now.getlinked.designsystem.resources.ic_mic_off
import now.getlinked.designsystem.resources.ic_microphone
import now.getlinked.designsystem.resources.ic_volume_mute
import now.getlinked.designsystem.resources.ic_volume_up
import now.getlinked.dnd.ui.DndCards
import now.getlinked.dnd.ui.DndEvent
import now.getlinked.link.ui.HostFeatures
import now.getlinked.link.ui.LocalHostFeatures
import now.getlinked.sound.domain.MacSound
import now.getlinked.sound.domain.MacSoundChange
import now.getlinked.sound.domain.SoundOutput
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_retry
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.mac_sound_alerts
import now.getlinked.ui.resources.mac_sound_alerts_body
import now.getlinked.ui.resources.mac_sound_alerts_muted_body
import now.getlinked.ui.resources.mac_sound_bubble
import now.getlinked.ui.resources.mac_sound_bubble_body
import now.getlinked.ui.resources.mac_sound_focus
import now.getlinked.ui.resources.mac_sound_keys
import now.getlinked.ui.resources.mac_sound_keys_body
import now.getlinked.ui.resources.mac_sound_keys_mac
import now.getlinked.ui.resources.mac_sound_keys_phone
import now.getlinked.ui.resources.mac_sound_mic_mute
import now.getlinked.ui.resources.mac_sound_mic_unmute
import now.getlinked.ui.resources.mac_sound_mute
import now.getlinked.ui.resources.mac_sound_mute_alerts
import now.getlinked.ui.resources.mac_sound_not_settable
import now.getlinked.ui.resources.mac_sound_output
import now.getlinked.ui.resources.mac_sound_outputs
import now.getlinked.ui.resources.mac_sound_title
import now.getlinked.ui.resources.mac_sound_unmute
import now.getlinked.ui.resources.mac_sound_unmute_alerts
import now.getlinked.ui.resources.sound_mic
import now.getlinked.ui.resources.sound_mic_on
import now.getlinked.ui.resources.sound_muted
import now.getlinked.ui.resources.sound_not_connected
import now.getlinked.ui.resources.sound_percent
import now.getlinked.ui.resources.sound_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
fun MacSoundPage(
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    val host = LocalHostFeatures.current
    PageScaffold(stringResource(Res.string.mac_sound_title), onBack, modifier, actions = null) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .widthIn(max = LinkSizes.phonePageMax)
                .padding(horizontal = spacing.s5, vertical = spacing.s3),
            verticalArrangement = Arrangement.spacedBy(spacing.s5),
        ) {
            // Loading and error only take over while output is null. Once an output exists, the
            // else branch shows the content even if loading is true or error is set.
            when {
                // still loading with no output yet: show a spinner
                state.loading && state.output == null -> LoadingBlock(spacing, null)
                // loading failed with no output yet: show the error with a retry
                state.error != null && state.output == null ->
                    ErrorBlock(state.error, spacing, onRetry = { onEvent(MacSoundEvent.Refresh) })
                else -> macSoundPageContent(spacing, state, host, onEvent, padding)
            }
        }
    }
}

@Composable
fun MacSoundCard(
    state: MacSoundUiState,
    sound: MacSound,
    onEvent: (MacSoundEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    // Remembered per card, so the open or closed state of the sheet survives recomposition but is
    // not part of MacSoundUiState.
    val picking = remember { mutableStateOf(false) }
    TonalCard(modifier.fillMaxWidth().dimmedUnless(state.enabled), padding = PaddingValues(spacing.s4)) {
        macSoundCardContent(spacing, sound, state, onEvent, picking)
    }
    if (picking.value) {
        // Keyed on onEvent so the pick lambda is rebuilt only when the caller passes a different
        // handler.
        val onPick = remember(onEvent) { { v: String -> macSoundCardPick(onEvent, v) } }
        // Closing the sheet only resets the local flag and sends no event.
        val onDismiss = remember { { picking.value = false } }
        MacOutputSheet(sound, onPick, onDismiss)
    }
}

/**
 * Turns the raw value chosen in the sheet into a SetOutput event for the caller's handler.
 */
private fun macSoundCardPick(onEvent: (MacSoundEvent) -> Unit, v: String) { onEvent(MacSoundEvent.SetOutput(v)) }


@Composable
private fun MacMicRow(state: MacSoundUiState, sound: MacSound, onEvent: (MacSoundEvent) -> Unit) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconPillButton(
            icon = painterResource(
                if (sound.micMuted) DesignRes.drawable.ic_mic_off else DesignRes.drawable.ic_microphone,
            ),
            description = stringResource(
                if (sound.micMuted) Res.string.mac_sound_mic_unmute else Res.string.mac_sound_mic_mute,
            ),
            onClick = { onEvent(MacSoundEvent.Change(MacSoundChange.MicMuted(!sound.micMuted))) },
            style = if (sound.micMuted) PillStyle.Primary else PillStyle.Neutral,
            enabled = state.enabled,
        )
        Text(
            stringResource(Res.string.sound_mic),
            style = MaterialTheme.typography.titleSmall,
            modifier = Modifier.weight(1f),
        )
        Text(
            text = stringResource(
                if (sound.micMuted) Res.string.sound_muted else Res.string.sound_mic_on,
            ),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}


// Output picker: a titled list of the Mac sound outputs with a more/less fold and a cancel action.
@Composable
internal fun OutputList(
    sound: MacSound,
    onPick: (String) -> Unit,
    onCancel: () -> Unit = {},
    startOpen: Boolean = false,
) {
    // Spacing tokens are read once: s4 pads the whole column, and s3 spaces both the column's
    // children and the header's badge and title.
    val s = LinkTheme.spacing

    Column(
        modifier = Modifier.fillMaxWidth().padding(s.s4),
        verticalArrangement = Arrangement.spacedBy(s.s3),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(s.s3),
        ) {
            FeatureBadge(
                feature = Feature.Sound,
                size = LinkSizes.featureBadgeSmall,
            )
            Text(
                text = stringResource(Res.string.mac_sound_outputs),
                style = MaterialTheme.typography.titleMedium,
            )
        }
        val outputs = sound.outputs
        // The selection check uses isSelectedOutput with this sound for each item, and startOpen
        // (false by default) is passed through unchanged.
        val recent = rememberRecent(
            items = outputs,
            isSelected = { isCurrentOutput(sound, it) },
            startOpen = startOpen,
        )
        // outputSegments gets the same recent instance that MoreOrLess gets below, so keep them
        // sharing it.
        SegmentedList(segments = { outputRows(recent, onPick, sound) })
        MoreOrLess(
            recent,
            testTag = "e2e:sound.macOutputs.more",
        )
        // fillMaxWidth lets Arrangement.End push the action to the right edge; otherwise the
        // column's Alignment.Start would leave it on the left.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
        ) {
            // With the default onCancel, tapping this does nothing.
            TextAction(
                text = stringResource(Res.string.action_cancel),
                onClick = onCancel,
            )
        }
    }
}


// Accessibility description of an output chip: "<label>: <output name>".
private fun SemanticsPropertyReceiver.outputChipDescription(label: String, output: SoundOutput) {
    contentDescription = "$label: ${output.name}"
}

// Content of the output sheet: picking an output reports it and closes the sheet.
@Composable
private fun MacOutputSheetContent(
    sound: MacSound,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit
) {
    // Keyed on both callbacks, so the combined lambda is rebuilt only when one of them changes.
    val pick = remember(onPick, onDismiss) {
        { id: String ->
            onPick(id)
            // Runs after onPick, so the choice is reported before the sheet closes.
            onDismiss()
        }
    }
    OutputList(sound, pick, onDismiss)
}

// True when the output is the one currently in use.
private fun isCurrentOutput(sound: MacSound, output: SoundOutput): Boolean =
    output.id == sound.output

// One radio row per shown output, with its icon and a check mark on the current one.
private fun SegmentedListScope.outputRows(
    fold: RecentFold<SoundOutput>,
    onPick: (String) -> Unit,
    sound: MacSound
) {
    // Only fold.shown is rendered. Each item gets its shape from the enclosing segmented list.
    fold.shown.forEach { output ->
        item { shape ->
            SegmentRow(
                shape,
                output.name,
                onClick = remember(onPick, output) { { onPick(output.id) } },
                role = Role.RadioButton,
                leading = { IconTile(painterResource(output.kind.icon)) },
                trailing = {
                    if (output.id == sound.output) {
                        // Uses the same id-to-sound.output test as isCurrentOutput.
                        CheckMark()
                    }
                }
            )
        }
    }
}

// Slider change of the alert level; fraction is 0..1, the level is in percent.
private fun macAlertLevelChanged(
    state: MacSoundUiState,
    sound: MacSound,
    onEvent: (MacSoundEvent) -> Unit,
    fraction: Float
) {
    // toInt truncates toward zero: 0.5f gives 50, 0.999f gives 99, and only 1f reaches 100.
    val level = (fraction * 100).toInt()
    // Drags within the same whole percent yield the current level and send no event, and a
    // disabled page sends none at all.
    if (state.enabled && level != sound.alertLevel) {
        onEvent(MacSoundEvent.Change(MacSoundChange.Alert(level)))
    }
}


/**
 * Extends ColumnScope, so the caller places this content inside its own column. state supplies the
 * enabled flag for the toggle and is passed to the slider handler.
 */
@Composable
private fun ColumnScope.macAlertsCardContent(
    spacing: LinkSpacing,
    sound: MacSound,
    onEvent:
        (MacSoundEvent) -> Unit,
    state: MacSoundUiState,
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(spacing.s2),
        horizontalAlignment = Alignment.Start
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = stringResource(Res.string.mac_sound_alerts),
                modifier = Modifier.weight(1f),
                style = MaterialTheme.typography.titleSmall
            )
            // When muted, the label shows the muted text instead of a percentage, even though
            // alertLevel is still present.
            Text(
                text = if (sound.alertMuted) stringResource(Res.string.sound_muted) else stringResource(
                    Res.string.sound_percent,
                    sound.alertLevel
                ),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(spacing.s2),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The icon and label describe the action a tap will take, so a muted card shows the
            // unmute text with the bell-off icon. The Primary style marks the muted state.
            IconPillButton(
                painterResource(if (sound.alertMuted) DesignRes.drawable.ic_bell_off else DesignRes.drawable.ic_bell),
                stringResource(if (sound.alertMuted) Res.string.mac_sound_unmute_alerts else Res.string.mac_sound_mute_alerts),
                {
                    // Sends the inverse of the current flag, so each tap toggles the mute.
                    onEvent(
                        MacSoundEvent.Change(MacSoundChange.AlertMuted(!sound.alertMuted))
                    )
                    },
                style = if (sound.alertMuted) PillStyle.Primary else PillStyle.Neutral,
                enabled = state.enabled
            )
            // A muted card shows the slider at 0. Otherwise the level is scaled to a fraction, so
            // a level of 40 becomes 0.4. Raw fractions are passed to macAlertsCardSliderChange
            // together with state and sound.
            TonalSlider(
                value = if (sound.alertMuted) 0f else sound.alertLevel / 100f,
                onValueChange = { fraction ->
                    macAlertLevelChanged(state, sound, onEvent, fraction)
                },

                modifier = Modifier.weight(1f)
            )
        }
        // The muted footer formats the stored alertLevel, showing the level that was kept while
        // alerts are silenced.
        Text(
            text = if (sound.alertMuted) stringResource(
                Res.string.mac_sound_alerts_muted_body,
                sound.alertLevel
            ) else stringResource(
                Res.string.mac_sound_alerts_body
            ),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodySmall
        )
    }
}


/** Focus switch; only enabled while connected and the Mac lets its Do Not Disturb be set. */
@Composable private fun MacFocusCard(
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
) {
    TonalCard {
        // The checked value comes from `state.focusOn`, and a toggle only sends `Focus` with the
        // requested value. The null argument leaves the row without a second line of text.
        SwitchRow(
            stringResource(Res.string.mac_sound_focus),
            null,
            state.focusOn,
            { onEvent(MacSoundEvent.Focus(it)) },
            enabled = state.connected && state.dnd.canChangeOther,
        ) {
            // The trailing lambda gives the row a single-character text glyph.
            Text(text = "\u263E")
        }
    }
}

/** Picks which device's volume keys drive the sound. */
@Composable private fun KeysCard(
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
) {
    val spacing = LinkTheme.spacing
    // The segment labels below must stay in the same order as `VolumeKeys.entries`. The selected
    // index comes from `indexOf`, and a tapped index maps back through `keys[it]`. For example,
    // tapping the second segment gives `it = 1`, which sends `KeysPicked(keys[1])`.
    val keys = VolumeKeys.entries
    TonalCard {
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s3)) {
            Text(text = stringResource(Res.string.mac_sound_keys), style = MaterialTheme.typography.titleSmall)
            Segmented(
                listOf(
                    stringResource(Res.string.mac_sound_keys_mac),
                    stringResource(Res.string.mac_sound_keys_phone),
                ),
                keys.indexOf(state.volumeKeys),
                { onEvent(MacSoundEvent.KeysPicked(keys[it])) },
                fillMaxWidth = true,
            )
            // The explanatory body uses the secondary text color so it reads below the title.
            Text(
                text = stringResource(Res.string.mac_sound_keys_body),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/** Draws [content] at phone width over the wallpaper. */
@Composable private fun PhoneFrame(
    content: @Composable () -> Unit,
) {
    Box(contentAlignment = Alignment.Center) {
        Wallpaper {
            // The width is fixed to `LinkSizes.phoneWidth`, so `content` is laid out at phone
            // width whatever the window size. The outer `Box` centers it.
            Box(modifier = Modifier.width(LinkSizes.phoneWidth)) {
                content()
            }
        }
    }
}


// Sound card: title and level, mute button with volume slider, output chip and mic row.
@Composable
private fun ColumnScope.macSoundCardContent(
    spacing: LinkSpacing,
    sound: MacSound,
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
    picking: MutableState<Boolean>,
) {
    // The gap between the card's rows (s3) and between the mute button and the slider (s2) come
    // from the caller's theme spacing. The output chip's click only ever sets picking to true; the
    // card that owns the flag opens the sheet.
    run {
        Column(
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
            horizontalAlignment = Alignment.Start,
        ) {
            // Title and current level.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
                Text(
                    text = stringResource(Res.string.sound_title),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.titleSmall,
                )
                // Muted takes priority over the level, so a muted sound at level 70 shows the
                // muted string rather than the percent.
                val levelText = if (sound.muted) {
                    stringResource(Res.string.sound_muted)
                } else {
                    // sound.level fills the percent string's placeholder, so a level of 35 is
                    // formatted through sound_percent with 35.
                    stringResource(Res.string.sound_percent, sound.level)
                }
                Text(
                    text = levelText,
                    modifier = Modifier.testTag("e2e:sound.mac.level"),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
            // Mute toggle and volume slider.
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
                // Icon, description, style and click all branch on sound.muted, so a muted sound
                // shows the mute icon in Primary style and describes the unmute action. The click
                // lambda is remembered with onEvent and sound as keys, so it is rebuilt whenever
                // muted flips and always sends the opposite of the current value: unmuted sends
                // Muted(true), and after the update the next tap sends Muted(false).
                IconPillButton(
                    painter = painterResource(
                        if (sound.muted) DesignRes.drawable.ic_volume_mute else DesignRes.drawable.ic_volume_up,
                    ),
                    contentDescription = stringResource(
                        if (sound.muted) Res.string.mac_sound_unmute else Res.string.mac_sound_mute,
                    ),
                    onClick = remember(onEvent, sound) { { onEvent(MacSoundEvent.Change(MacSoundChange.Muted(!sound.muted))) } },
                    style = if (sound.muted) PillStyle.Primary else PillStyle.Neutral,
                    enabled = state.enabled,
                )
                // Progress is 0 while muted, otherwise level divided by 100, so level 40 gives
                // 0.4. Drags pass the new progress, together with state, sound and onEvent, to
                // onSoundLevelChange. The remember keys rebuild that callback whenever any of
                // those inputs changes, so it never works from an old snapshot.
                TonalSlider(
                    progress = if (sound.muted) 0f else sound.level / 100f,
                    onProgressChanged = remember(state, sound, onEvent) { { p -> onSoundLevelChange(state, sound, onEvent, p) } },
                    modifier = Modifier.weight(weight = 1f).testTag("e2e:sound.mac.slider"),
                    height = LinkSizes.soundTrackLarge,
                )
            }

            // Shown only when sound.settable is false, placed under the slider in the secondary
            // text colour.
            if (!sound.settable) {
                Text(
                    text = stringResource(Res.string.mac_sound_not_settable),
                    color = LinkTheme.colors.text2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }

            // Current output device; the chip opens the picker.
            sound.current?.let { output ->
                OutputChip(
                    output = output,
                    enabled = state.enabled,
                    onClick = remember { { picking.value = true } },
                )
            }

            // Mic row, only when the Mac has a mic.
            if (sound.hasMic) {
                // The mic row receives the same state, sound snapshot and event sink as the rest
                // of the card.
                MacMicRow(state, sound, onEvent)
            }
        }
    }
}

/**
 * Chip showing an output's kind icon, its name and an expand arrow; pressing it runs onClick only
 * while enabled is true.
 */
@Composable
private fun OutputChip(
    output: SoundOutput,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val spacing = LinkTheme.spacing
    // The localized label is joined with the output name in the row's description, so "Speakers"
    // is announced as "<label>. Speakers.".
    val outputSemantics = stringResource(Res.string.mac_sound_output)

    // Clip comes before background so the fill takes the sm shape. Padding comes last, so it sits
    // inside both the fill and the press area. heightIn keeps the chip at least smallControl tall.
    Row(
        modifier = Modifier
            .heightIn(min = LinkTheme.density.smallControl)
            .focusRing(LinkTheme.shapes.sm)
            .clip(LinkTheme.shapes.sm)
            .background(LinkTheme.colors.surfaceHigh)
            .pressable(enabled = enabled, role = Role.Button, onClick = onClick)
            .semantics(mergeDescendants = false) {
                contentDescription = "$outputSemantics. ${output.name}."
            }
            .padding(horizontal = spacing.s3),
        horizontalArrangement = Arrangement.spacedBy(spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icons have null descriptions because the row's semantics already name the output.
        Icon(
            painter = painterResource(output.kind.icon),
            contentDescription = null,
            modifier = Modifier.size(LinkSizes.soundRowIcon),
        )
        Text(
            text = output.name,
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Icon(
            painter = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_expand_more),
            contentDescription = null,
            modifier = Modifier.size(LinkSizes.soundRowIcon),
        )
    }
}

@Composable
fun MacOutputSheet(
    sound: MacSound,
    onPick: (String) -> Unit,
    onDismiss: () -> Unit,
) {
    // ModalSheet passes a compact flag to its content lambda. The same onDismiss is given to both
    // the sheet and its content.
    ModalSheet(onDismiss = onDismiss) {
        MacOutputSheetContent(sound, onPick, onDismiss)
    }
}

/**
 * Same wrapping for DND section events.
 */
private fun onDndEvent(onEvent: (MacSoundEvent) -> Unit, event: DndEvent) {
    onEvent(MacSoundEvent.Dnd(event))
}

@Composable
private fun ColumnScope.MacSoundBubbleRow(
    state: MacSoundUiState,
    onEvent: (MacSoundEvent) -> Unit,
) {
    // Keyed on onEvent, so the lambda is rebuilt only when the callback changes, not on every
    // recomposition.
    val handler = remember(onEvent) {
        { enabled: Boolean -> onEvent(MacSoundEvent.BubbleChanged(enabled)) }
    }
    // checked comes only from state, so a tap shows its new position once state.bubble updates.
    SwitchRow(
        title = stringResource(Res.string.mac_sound_bubble),
        description = stringResource(Res.string.mac_sound_bubble_body),
        checked = state.bubble,
        onCheckedChange = handler,
    )
}

/** The output in use, when it is among the outputs. */
private val MacSound.current: SoundOutput?
    get() = outputs.firstOrNull { it.id == output }

// Slider change of the level; fraction is 0..1, the level is in percent.
private fun onSoundLevelChange(
    state: MacSoundUiState,
    sound: MacSound,
    onEvent: (MacSoundEvent) -> Unit,
    fraction: Float,
) {
    val level = (fraction * 100).toInt()
    // A drag within the same whole percent, or on a page that can't take changes, sends nothing.
    if (state.enabled && level != sound.level) {
        onEvent(MacSoundEvent.Change(MacSoundChange.Level(level)))
    }
}

/** A spinner while the Mac's sound is asked for. */
@Composable
private fun LoadingBlock(spacing: LinkSpacing, label: String?) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = spacing.s6),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        CircularProgressIndicator()
        label?.let { Text(it, color = LinkTheme.colors.text2) }
    }
}

/** Why the Mac's sound couldn't be had, with a retry. */
@Composable
private fun ErrorBlock(error: String, spacing: LinkSpacing, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth().padding(vertical = spacing.s6),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        Text(error, color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
        PillButton(stringResource(Res.string.account_retry), onClick = onRetry)
    }
}

/**
 * The page once the Mac has reported its sound: the not-connected note, the sound card and the
 * alerts card, the volume bubble, then what the host serves of Focus, the volume keys and Do Not
 * Disturb.
 */
@Composable
private fun ColumnScope.macSoundPageContent(
    spacing: LinkSpacing,
    state: MacSoundUiState,
    host: HostFeatures,
    onEvent: (MacSoundEvent) -> Unit,
    padding: PaddingValues,
) {
    if (!state.connected) {
        Text(
            text = stringResource(Res.string.sound_not_connected),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
    state.sound?.let { sound ->
        MacSoundCard(state, sound, onEvent)
        TonalCard(Modifier.fillMaxWidth().dimmedUnless(state.enabled), padding = PaddingValues(spacing.s4)) {
            macAlertsCardContent(spacing, sound, onEvent, state)
        }
    }
    TonalCard(Modifier.fillMaxWidth()) { MacSoundBubbleRow(state, onEvent) }
    if (host.offers(Feature.DoNotDisturb)) {
        MacFocusCard(state, onEvent)
    }
    if (host.servesSound) {
        KeysCard(state, onEvent)
    }
    if (host.offers(Feature.DoNotDisturb)) {
        DndCards(state.dnd) { onDndEvent(onEvent, it) }
    }
}
