/*
 * Renders the individual pages of device onboarding: naming this device or its link, feature setup
 * cards, the wait while extending starts, notification access, and restricted-settings guidance.
 * Each step reads its state from a DeviceOnboardingStep value and hands every user action to a
 * callback on DeviceOnboardingActions, so none of these functions changes onboarding state itself.
 * Most steps fill the same StepPage frame with a title, a body, a top block, a list of StepButtons
 * and a trailing content block. The phone flag selects the phone layout, smaller sizes and
 * phone-specific strings.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.ProgressBar
import now.getlinked.designsystem.components.SectionTitle
import now.getlinked.designsystem.components.TonalTextField
import now.getlinked.features.ui.FeatureCardsScreen
import now.getlinked.link.domain.DeviceForm
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.device_label_hint
import now.getlinked.ui.resources.device_onboarding_continue
import now.getlinked.ui.resources.device_onboarding_extend_body
import now.getlinked.ui.resources.device_onboarding_extend_title
import now.getlinked.ui.resources.device_onboarding_linked
import now.getlinked.ui.resources.device_onboarding_name_body
import now.getlinked.ui.resources.device_onboarding_name_body_no_mac
import now.getlinked.ui.resources.device_onboarding_name_label
import now.getlinked.ui.resources.device_onboarding_name_title_device
import now.getlinked.ui.resources.device_onboarding_name_title_phone
import now.getlinked.ui.resources.device_onboarding_notifications_body
import now.getlinked.ui.resources.device_onboarding_notifications_title
import now.getlinked.ui.resources.device_onboarding_open_app_info
import now.getlinked.ui.resources.device_onboarding_restricted_body
import now.getlinked.ui.resources.device_onboarding_restricted_step_1
import now.getlinked.ui.resources.device_onboarding_restricted_step_2
import now.getlinked.ui.resources.device_onboarding_restricted_step_3
import now.getlinked.ui.resources.device_onboarding_restricted_step_4
import now.getlinked.ui.resources.device_onboarding_restricted_title
import now.getlinked.ui.resources.device_onboarding_signed_in
import now.getlinked.ui.resources.device_onboarding_skip
import now.getlinked.ui.resources.device_onboarding_turn_on
import org.jetbrains.compose.resources.stringResource

/**
 * Builds the naming page. The title depends on phone and the body on step.withMac. The top block
 * shows this device and whether it is linked or only signed in. The single button and the field's
 * submit action call the same onNameDone.
 */
@Composable
internal fun NameDeviceStep(
    step: DeviceOnboardingStep.NameDevice,
    phone: Boolean,
    thisDevice: DeviceForm,
    thisModel: String,
    actions: DeviceOnboardingActions,
    modifier: Modifier,
) {
    // With a physical keyboard, move focus to the Done button; touch input doesn't auto-focus.
    val keyboard = LocalInputModeManager.current.inputMode == InputMode.Keyboard
    // remember keeps one FocusRequester across recompositions, so the request below reaches the
    // requester attached to the Done button. A fresh requester on each recomposition would not be
    // attached to anything.
    val done = remember { FocusRequester() }
    // Keyed on keyboard, so the effect runs again whenever the input mode changes. Switching to a
    // physical keyboard partway through the step moves focus to Done again. Switching back to
    // touch does nothing and leaves focus where it is.
    LaunchedEffect(keyboard) {
        if (keyboard) done.requestFocus()
    }
    StepPage(
        phone = phone,
        modifier = modifier,
        title = stringResource(if (phone) Res.string.device_onboarding_name_title_phone else Res.string.device_onboarding_name_title_device),
        body = stringResource(if (step.withMac) Res.string.device_onboarding_name_body else Res.string.device_onboarding_name_body_no_mac),
        top = {
            // This device with its model, and whether it is linked or only signed in.
            DeviceIllustration(thisModel = thisModel, glyph = thisDevice.glyph())
            PeerChip(stringResource(if (step.withMac) Res.string.device_onboarding_linked else Res.string.device_onboarding_signed_in))
        },
        buttons = listOf(
            StepButton(
                label = stringResource(if (phone) Res.string.device_onboarding_continue else Res.string.action_done),
                onClick = actions.onNameDone,
                style = PillStyle.Primary,
                focusRequester = done,
                testTag = "e2e:onboarding.nameDone",
            ),
        ),
    ) {
        // The name field: the name typed so far, with this device's own name as the hint.
        // Submitting from the keyboard calls onNameDone, the same as tapping the button.
        SectionTitle(stringResource(Res.string.device_onboarding_name_label), padding = PaddingValues(0.dp))
        TonalTextField(
            value = step.name,
            onValueChange = actions.onNameChange,
            modifier = Modifier.fillMaxWidth().testTag("e2e:onboarding.name"),
            placeholder = step.ownName.ifEmpty { stringResource(Res.string.device_label_hint) },
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
            keyboardActions = KeyboardActions(onDone = { actions.onNameDone() }),
        )
    }
}

/**
 * Hands the whole step to FeatureCardsScreen. The step's cards and their events go to the feature
 * cards, which finish the setup, and the caller's leadingPage composable is passed through unchanged. Unlike
 * the other steps, it does not use StepPage.
 */
@Composable
internal fun SetupStep(
    step: DeviceOnboardingStep.Setup,
    actions: DeviceOnboardingActions,
    leadingPage: @Composable (String, Modifier) -> Unit,
    modifier: Modifier,
) {
    // The caller's modifier comes first in the chain, then fillMaxSize and the end-to-end test tag
    // are appended to it.
    FeatureCardsScreen(
        state = step.cards,
        onEvent = actions.onFeatureCards,
        modifier = modifier.fillMaxSize().testTag("e2e:onboarding.setup"),
        leading = leadingPage,
    )
}

/**
 * A waiting page. The title is formatted with step.macName, and no buttons are passed.
 */
@Composable
internal fun ExtendingStartsStep(
    step: DeviceOnboardingStep.ExtendingStarts,
    phone: Boolean,
    modifier: Modifier,
) = StepPage(
    phone = phone,
    modifier = modifier,
    title = stringResource(Res.string.device_onboarding_extend_title, step.macName),
    body = stringResource(Res.string.device_onboarding_extend_body),
) {
    // An indeterminate bar, full width on phones, is the only content.
    ProgressBar(null, if (phone) Modifier.fillMaxWidth() else Modifier.width(LongBarWidth))
}

/**
 * Takes no step value, because every string here is fixed. The buttons appear in list order: the
 * primary turn-on button first, then the ghost skip button. The trailing content block is empty,
 * so the title, body, icon and buttons carry the whole page.
 */
@Composable
internal fun NotificationAccessStep(
    phone: Boolean,
    actions: DeviceOnboardingActions,
    modifier: Modifier,
) = StepPage(
    phone = phone,
    modifier = modifier,
    title = stringResource(Res.string.device_onboarding_notifications_title),
    body = stringResource(Res.string.device_onboarding_notifications_body),
    top = {
        // An accent notification icon, a little smaller on phones.
        Icon(Icons.Rounded.Notifications, contentDescription = null, tint = LinkTheme.colors.primary, modifier = Modifier.size(if (phone) 48.dp else 56.dp))
    },
    buttons = listOf(
        StepButton(
            label = stringResource(Res.string.device_onboarding_turn_on),
            onClick = actions.onTurnOnNotifications,
            style = PillStyle.Primary,
            testTag = "e2e:onboarding.notificationAccess",
        ),
        StepButton(
            label = stringResource(Res.string.device_onboarding_skip),
            onClick = actions.onSkipNotifications,
            style = PillStyle.Ghost,
        ),
    ),
) {}

/**
 * A page of fixed instructions. A badge sits above four numbered text lines, and a single
 * primary button calls onOpenAppInfo.
 */
@Composable
internal fun RestrictedSettingsStep(
    phone: Boolean,
    actions: DeviceOnboardingActions,
    modifier: Modifier,
) {
    // Holds resource keys rather than text. Each key is resolved with stringResource inside the
    // Column, because that call is composable and must run during composition.
    val steps = listOf(
        Res.string.device_onboarding_restricted_step_1,
        Res.string.device_onboarding_restricted_step_2,
        Res.string.device_onboarding_restricted_step_3,
        Res.string.device_onboarding_restricted_step_4,
    )
    StepPage(
        phone = phone,
        modifier = modifier,
        title = stringResource(Res.string.device_onboarding_restricted_title),
        body = stringResource(Res.string.device_onboarding_restricted_body),
        top = {
            // The ⋮ icon inside an accent badge, matching the notification-access icon.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.size(56.dp).background(LinkTheme.colors.primaryContainer, CircleShape),
            ) {
                // A 28dp accent icon centred in a 56dp circle filled with accentBg. The 56dp
                // matches the size the notification icon uses on larger screens.
                Icon(Icons.Rounded.MoreVert, contentDescription = null, tint = LinkTheme.colors.primary, modifier = Modifier.size(28.dp))
            }
        },
        buttons = listOf(
            StepButton(
                label = stringResource(Res.string.device_onboarding_open_app_info),
                onClick = actions.onOpenAppInfo,
                style = PillStyle.Primary,
            ),
        ),
    ) {
        // The numbered steps, one line each.
        Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1)) {
            // Numbers start at 1 and are added in code. For example, index 0 renders as "1. "
            // followed by the first step's text, and index 3 as "4. ". The string resources
            // therefore hold only the step text.
            steps.forEachIndexed { index, step ->
                Text(
                    text = "${index + 1}. ${stringResource(step)}",
                    style = MaterialTheme.typography.bodyMedium.copy(fontFamily = FontFamily.Monospace),
                    color = LinkTheme.colors.text2,
                )
            }
        }
    }
}
