/*
 * Private composables that draw parts of a device onboarding flow. Each one holds no state and
 * only renders the step data, actions and flags it is given. A phone flag picks between phone and
 * non-phone sizes or content. The name step's header, fields and note read the same
 * DeviceOnboardingStep.NameDevice, and the field hands its edits straight back through the
 * DeviceOnboardingActions callbacks.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.AppIcon
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.ProgressBar
import now.getlinked.designsystem.components.SectionTitle
import now.getlinked.designsystem.components.StepMarker
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.ui.DeviceArt
import now.getlinked.settings.ui.DeviceNameField
import now.getlinked.store.ui.LinkedPausedNote
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_onboarding_linked
import now.getlinked.ui.resources.device_onboarding_name_label
import now.getlinked.ui.resources.device_onboarding_signed_in
import org.jetbrains.compose.resources.stringResource

/** Device art above a chip saying whether this device is linked or only signed in. */
@Composable
private fun NameDeviceHeader(
    thisDevice: DeviceForm,
    phone: Boolean,
    thisModel: String,
    step: DeviceOnboardingStep.NameDevice,
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
    ) {
        // On phones the art width is LinkSizes.macArtMax, and on other devices it is macArtMin;
        // the art gets thisModel too.
        DeviceArt(
            thisDevice,
            Modifier.width(if (phone) LinkSizes.macArtMax else LinkSizes.macArtMin),
            thisModel,
        )
        // The chip's text depends only on step.withMac: true gives the linked string and false
        // gives the signed-in one.
        PeerChip(
            stringResource(
                if (step.withMac) Res.string.device_onboarding_linked
                else Res.string.device_onboarding_signed_in,
            ),
        )
    }
}

/** Name field of the name step; the paused note shows only when the device is over the limit. */
@Composable
private fun ColumnScope.NameDeviceFields(
    step: DeviceOnboardingStep.NameDevice,
    actions: DeviceOnboardingActions,
    keys: Boolean,
) {
    Column(
        Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Zero padding keeps the title flush with the start edge of the field below, inside the
        // 6.dp spacing.
        SectionTitle(
            stringResource(Res.string.device_onboarding_name_label),
            padding = PaddingValues(0.dp),
        )
        // The last argument is the negation of keys, so keys = true passes false. Changes and the
        // done action go straight to the caller's callbacks.
        DeviceNameField(step.name, step.ownName, actions.onNameChange, actions.onNameDone, !keys)
    }
    // The note sits outside the inner Column, so the caller's ColumnScope arrangement spaces it,
    // not the 6.dp gap.
    if (step.overLimit) {
        LinkedPausedNote(Modifier.fillMaxWidth())
    }
}

/** Progress bar of the extending step: full width on phones, fixed width elsewhere. */
@Composable
private fun ColumnScope.ExtendingStartsBar(phone: Boolean) {
    ProgressBar(
        null,
        if (phone) Modifier.fillMaxWidth() else Modifier.width(LongBarWidth),
    )
}

/** Notifications badge on phones, the app icon elsewhere. */
@Composable
private fun NotificationAccessIcon(phone: Boolean) {
    if (phone) {
        FeatureBadge(Feature.Notifications, size = LinkSizes.featureBadgeLarge)
    } else {
        AppIcon(size = 88.dp)
    }
}

/** Numbered marker of a restricted-settings row; numbering starts at one. */
@Composable
private fun RestrictedSettingsMarker(index: Int) {
    // Index is zero-based, so index 0 shows 1 and index 2 shows 3. The second argument is always
    // false.
    StepMarker(index + 1, false)
}
