/*
 * Builds the Compose cards for the macOS settings screen: app-icon weight selection, anonymous
 * stats opt-out, and pointer and keyboard controls, plus the round check marker used for
 * selection. Each card is stateless. It draws from the settings value it is given and reports
 * every user action as a MacSettingsEvent through the onEvent callback, so the caller must feed
 * updated values back in for the UI to change. Previews wrap the cards in LinkTheme so that theme
 * colors, shapes and spacing resolve.
 */
package now.getlinked.settings.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.CardRow
import now.getlinked.designsystem.icons.IconWeight
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.display.domain.AppIconWeight
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.general_control
import now.getlinked.ui.resources.general_stats
import now.getlinked.ui.resources.key_repeat_label
import now.getlinked.ui.resources.key_repeat_note
import now.getlinked.ui.resources.pointer_speed_after
import now.getlinked.ui.resources.pointer_speed_before
import now.getlinked.ui.resources.pointer_speed_label
import now.getlinked.ui.resources.settings_section_appearance
import now.getlinked.ui.resources.stats_anonymous
import now.getlinked.ui.resources.stats_anonymous_off
import now.getlinked.ui.resources.stats_anonymous_on
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.resources.Res as DesignRes

/** Appearance section: the app-icon weight options, the selected one marked with a check dot. */
@Composable
fun MacAppearanceCard(
    weight: AppIconWeight,
    onEvent: (MacSettingsEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    CardGroup(stringResource(Res.string.settings_section_appearance), modifier) {
        // Rows follow the declaration order of AppIconWeight.entries. Tapping a row emits
        // AppIconWeightChanged even when that option is already selected. Only the option equal to
        // weight shows a filled dot.
        AppIconWeight.entries.forEach { option ->
            CardRow(
                label = option.name,
                modifier = Modifier.clickable { onEvent(MacSettingsEvent.AppIconWeightChanged(option)) },
                trailing = { CheckDot(done = option == weight) },
            )
        }
    }
}

@Preview
@Composable
private fun MacAppearanceCardBoldPreview() {
    // The theme's iconWeight is set apart from the card's weight argument; both are Bold here so
    // the preview matches its selected row.
    LinkTheme(LinkDensity.Pointer, iconWeight = IconWeight.Bold) {
        MacAppearanceCard(
            weight = AppIconWeight.Bold,
            onEvent = {},
        )
    }
}

/** Stats section: the opt-out switch for aggregate stats. */
@Composable
private fun StatsGroup(stats: StatsSettings, onEvent: (MacSettingsEvent) -> Unit) {
    // The card is called without a modifier, so it takes the default layout.
    CardGroup(stringResource(Res.string.general_stats)) {
        CardRow(
            label = stringResource(Res.string.stats_anonymous),
            trailing = {
                Switch(
                    checked = stats.enabled,
                    onCheckedChange = { onEvent(MacSettingsEvent.AggregateStatsToggled(it)) },
                )
            },
            note = if (stats.enabled) stringResource(Res.string.stats_anonymous_on)
            else stringResource(Res.string.stats_anonymous_off),
        )
    }
}

/** Pointer and keyboard section: pointer-speed and key-repeat rows. */
@Composable
internal fun PointerAndKeyboardGroup(control: PointerAndKeyboard, onEvent: (MacSettingsEvent) -> Unit) {
    // Theme spacing is read once here and supplies the gap between the row label and the slider.
    val spacing = LinkTheme.spacing
    CardGroup(stringResource(Res.string.general_control)) {
        // Both rows send a whole PointerControl built with copy from this snapshot, so fields the
        // user did not touch keep their current values.
        val pc = control.pointer
        CardRow(stringResource(Res.string.pointer_speed_label)) {
            Spacer(Modifier.height(spacing.xs))
            // Slider values are limited to PointerControl.MIN_SPEED..MAX_SPEED, and each change is
            // sent straight on as the new speed.
            macUnboundedSlider(
                value = pc.speed,
                onValueChange = { onEvent(MacSettingsEvent.PointerControlChanged(pc.copy(speed = it))) },
                valueRange = PointerControl.MIN_SPEED..PointerControl.MAX_SPEED,
                beforeLabel = stringResource(Res.string.pointer_speed_before),
                afterLabel = stringResource(Res.string.pointer_speed_after),
            )
        }
        // Toggling repeat uses a nested copy, so only keyRepeat.enabled changes. For example,
        // switching on from false emits PointerControlChanged(pc with keyRepeat.enabled = true),
        // with every other field as it was.
        val repeat = pc.keyRepeat
        CardRow(
            label = stringResource(Res.string.key_repeat_label),
            trailing = {
                Switch(
                    checked = repeat.enabled,
                    onCheckedChange = {
                        onEvent(MacSettingsEvent.PointerControlChanged(pc.copy(keyRepeat = repeat.copy(enabled = it))))
                    },
                )
            },
            note = stringResource(Res.string.key_repeat_note),
        )
    }
}

/**
 * This preview and the next differ only in appliesToMac; every other PointerControl field keeps
 * its default.
 */
@Preview
@Composable
private fun PointerAndKeyboardWithMacPreview() {
    LinkTheme(LinkDensity.Pointer) {
        PointerAndKeyboardGroup(
            control = PointerAndKeyboard(
                pointer = PointerControl(appliesToMac = true),
            ),
            onEvent = {},
        )
    }
}

@Preview
@Composable
private fun PointerAndKeyboardMacOffPreview() {
    LinkTheme(LinkDensity.Pointer) {
        PointerAndKeyboardGroup(
            control = PointerAndKeyboard(
                pointer = PointerControl(appliesToMac = false),
            ),
            onEvent = {},
        )
    }
}

/** A round marker: filled with a check mark when done, an empty ring otherwise. */
@Composable
internal fun CheckDot(done: Boolean) {
    // Both states share this 20dp size, so a row's trailing slot keeps the same width when its
    // selection flips.
    val size = 20.dp
    if (done) {
        Box(
            Modifier.size(size).background(LinkTheme.colors.primary, LinkTheme.shapes.pill),
            contentAlignment = Alignment.Center,
        ) {
            // The 12dp check sits centered in the 20dp pill, leaving 4dp on each side. It has no
            // content description and is tinted onPrimary to stand out against the primary fill.
            Icon(
                painterResource(DesignRes.drawable.ic_check),
                null,
                modifier = Modifier.size(12.dp),
                tint = LinkTheme.colors.onPrimary,
            )
        }
    } else {
        // The unselected state is an empty 1.5dp strokeStrong ring in the same pill shape, with
        // nothing inside it.
        Box(
            Modifier.size(size)
                .border(1.5.dp, LinkTheme.colors.strokeStrong, LinkTheme.shapes.pill),
        )
    }
}
