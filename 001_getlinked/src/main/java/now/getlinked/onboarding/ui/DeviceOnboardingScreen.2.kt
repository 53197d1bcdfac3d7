/*
 * Renders the individual pages of device onboarding: naming this device or its link, feature setup
 * cards, the wait while extending starts, notification access, and restricted-settings guidance.
 * Each step reads its state from a DeviceOnboardingStep value and hands every user action to a
 * callback on DeviceOnboardingActions, so none of these functions changes onboarding state itself.
 * Most steps fill the same StepPage frame with a title, a body, a diagram, a list of StepButtons
 * and a trailing content block. The phone flag selects the compact layout, smaller sizes and
 * phone-specific strings.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.features.ui.FeatureCardsScreen
import now.getlinked.link.domain.DeviceForm
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.device_label_hint
import now.getlinked.ui.resources.device_onboarding_continue
import now.getlinked.ui.resources.device_onboarding_extend_body
import now.getlinked.ui.resources.device_onboarding_extend_title
import now.getlinked.ui.resources.device_onboarding_link_no_account
import now.getlinked.ui.resources.device_onboarding_name_body
import now.getlinked.ui.resources.device_onboarding_name_body_no_mac
import now.getlinked.ui.resources.device_onboarding_name_title_device
import now.getlinked.ui.resources.device_onboarding_name_title_phone
import now.getlinked.ui.resources.device_onboarding_notifications_body
import now.getlinked.ui.resources.device_onboarding_notifications_title
import now.getlinked.ui.resources.device_onboarding_open_app_info
import now.getlinked.ui.resources.device_onboarding_our_model
import now.getlinked.ui.resources.device_onboarding_restricted_body
import now.getlinked.ui.resources.device_onboarding_restricted_step_1
import now.getlinked.ui.resources.device_onboarding_restricted_step_2
import now.getlinked.ui.resources.device_onboarding_restricted_step_3
import now.getlinked.ui.resources.device_onboarding_restricted_step_4
import now.getlinked.ui.resources.device_onboarding_restricted_title
import now.getlinked.ui.resources.device_onboarding_skip
import now.getlinked.ui.resources.device_onboarding_this_phone_locked
import now.getlinked.ui.resources.device_onboarding_turn_on
import now.getlinked.ui.resources.device_onboarding_your_model
import now.getlinked.ui.resources.link_label_hint
import now.getlinked.ui.resources.linked_name
import now.getlinked.ui.resources.linked_standby_name
import org.jetbrains.compose.resources.stringResource

/**
 * Builds the naming page. The title depends on phone and the body on step.withMac. The diagram
 * shows the routing link when this device is the anchor, and otherwise shows the naming rehearsal.
 * The content block shows an edit field only when withMac is true, chosen by activeTarget. The
 * list of other devices is always shown. The single button and both fields' submit actions call
 * the same onNameDone.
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
        compact = phone,
        modifier = modifier,
        title = stringResource(if (phone) Res.string.device_onboarding_name_title_phone else Res.string.device_onboarding_name_title_device),
        body = stringResource(if (step.withMac) Res.string.device_onboarding_name_body else Res.string.device_onboarding_name_body_no_mac),
        diagram = {
            if (step.anchorMac) {
                // The anchor phone shows the link it is already routing over.
                RoutingDiagram(
                    platform = thisDevice.platform,
                    model = thisModel,
                    method = linkMethodOf(thisDevice),
                    linked = true,
                )
            } else {
                // Other devices show the name being registered instead.
                val intro = if (phone) {
                    // Phones format the model with the standby name, and other devices with the
                    // regular linked name. Each string gets two arguments: the model and a nested
                    // resolved string.
                    stringResource(Res.string.device_onboarding_our_model, thisModel, stringResource(Res.string.linked_standby_name))
                } else {
                    stringResource(Res.string.device_onboarding_your_model, thisModel, stringResource(Res.string.linked_name))
                }
                // The rehearsal receives both draft names' state and activeTarget, so the diagram
                // follows whichever field is being edited.
                NamingRehearsal(introText = intro, newName = step.newName, newNameSet = step.newNameSet, activeTarget = step.activeTarget)
            }
        },
        actions = listOf(
            StepButton(
                label = stringResource(if (phone) Res.string.device_onboarding_continue else Res.string.action_done),
                onClick = actions.onNameDone,
                style = PillStyle.Primary,
                focusRequester = done,
                testTag = "e2e:onboarding.nameDone",
            ),
        ),
    ) {
        // With withMac false, no name field or locked notice is shown, and only the other-devices
        // list fills the content.
        if (step.withMac) {
            if (step.anchorMac) {
                // On the anchor, a muted read-only line takes the place of an editable field.
                Text(stringResource(Res.string.device_onboarding_this_phone_locked), style = LinkedTheme.typography.mono, color = LinkedTheme.colors.textMute)
            } else {
                when (step.activeTarget) {
                    // Edits the device name. Submitting from the keyboard calls onNameDone, the
                    // same as tapping the button. The link field below uses the same width and
                    // height, so switching targets doesn't shift the layout.
                    NameTarget.Device -> EditFocusedTextField(
                        value = step.newName,
                        available = step.newNameSet,
                        onValueChange = actions.onNewNameChange,
                        onSubmit = actions.onNameDone,
                        placeholder = stringResource(Res.string.device_label_hint),
                        modifier = Modifier.width(styleWidth(DeviceLabelWidth.Onboarding)).height(styleHeight(StyleHeight.Md)),
                    )

                    NameTarget.Link -> {
                        // Without an account there is no link to name yet.
                        if (step.linkAvailable) {
                            // Edits the link name through its own value, set flag and change
                            // callback. It is shown only when linkAvailable is true.
                            EditFocusedTextField(
                                value = step.newLinkName,
                                available = step.newLinkNameSet,
                                onValueChange = actions.onNewLinkNameChange,
                                onSubmit = actions.onNameDone,
                                placeholder = stringResource(Res.string.link_label_hint),
                                modifier = Modifier.width(styleWidth(DeviceLabelWidth.Onboarding)).height(styleHeight(StyleHeight.Md)),
                            )
                        } else {
                            // Uses the same muted mono style as the anchor's locked notice.
                            Text(stringResource(Res.string.device_onboarding_link_no_account), style = LinkedTheme.typography.mono, color = LinkedTheme.colors.textMute)
                        }
                    }
                }
            }
        }

        // Every other device the user owns in this Link, each as a tap-to-edit rename row.
        OwnDevicesList(
            devices = step.otherDevices,
            keyboard = keyboard,
            focusRequester = null,
            onRename = actions.onRenameDeviceTap,
            onDraftChange = actions.onRenameDraftChange,
            onCommit = actions.onRenameCommit,
        )
    }
}

/**
 * Hands the whole step to FeatureCardsScreen. The step's cards and the onSetup callback serve as
 * its continue action, and the caller's leadingPage composable is passed through unchanged. Unlike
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
        cards = step.cards,
        onContinue = actions.onSetup,
        modifier = modifier.fillMaxSize().testTag("e2e:onboarding.setup"),
        leadingPage = leadingPage,
    )
}

/**
 * A waiting page. The title is formatted with step.macName, the diagram is a pulsing radar, and no
 * actions argument is passed.
 */
@Composable
internal fun ExtendingStartsStep(
    step: DeviceOnboardingStep.ExtendingStarts,
    phone: Boolean,
    modifier: Modifier,
) = StepPage(
    compact = phone,
    modifier = modifier,
    title = stringResource(Res.string.device_onboarding_extend_title, step.macName),
    body = stringResource(Res.string.device_onboarding_extend_body),
    diagram = { PulseRadar() },
) {
    // An indeterminate spinner, 24dp on phones and 32dp elsewhere, is the only content.
    CircularProgressIndicator(modifier = Modifier.size(if (phone) 24.dp else 32.dp))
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
    compact = phone,
    modifier = modifier,
    title = stringResource(Res.string.device_onboarding_notifications_title),
    body = stringResource(Res.string.device_onboarding_notifications_body),
    diagram = {
        // An accent notification icon, a little smaller on phones.
        Icon(Icons.Rounded.Notifications, contentDescription = null, tint = LinkedTheme.colors.accent, modifier = Modifier.size(if (phone) 48.dp else 56.dp))
    },
    actions = listOf(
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
 * A page of fixed instructions. A diagram badge sits above four numbered text lines, and a single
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
        compact = phone,
        modifier = modifier,
        title = stringResource(Res.string.device_onboarding_restricted_title),
        body = stringResource(Res.string.device_onboarding_restricted_body),
        diagram = {
            // The ⋮ icon inside an accent badge, matching the notification-access diagram.
            Box(
                contentAlignment = Alignment.Center,
                modifier = Modifier.size(56.dp).background(LinkedTheme.colors.accentBg, CircleShape),
            ) {
                // A 28dp accent icon centred in a 56dp circle filled with accentBg. The 56dp
                // matches the size the notification icon uses on larger screens.
                Icon(Icons.Rounded.MoreVert, contentDescription = null, tint = LinkedTheme.colors.accent, modifier = Modifier.size(28.dp))
            }
        },
        actions = listOf(
            StepButton(
                label = stringResource(Res.string.device_onboarding_open_app_info),
                onClick = actions.onOpenAppInfo,
                style = PillStyle.Primary,
            ),
        ),
    ) {
        // The numbered steps, one line each.
        Column(verticalArrangement = Arrangement.spacedBy(spacing().xs)) {
            // Numbers start at 1 and are added in code. For example, index 0 renders as "1. "
            // followed by the first step's text, and index 3 as "4. ". The string resources
            // therefore hold only the step text.
            steps.forEachIndexed { index, step ->
                Text(
                    text = "${index + 1}. ${stringResource(step)}",
                    style = LinkedTheme.typography.mono,
                    color = LinkedTheme.colors.textMute,
                )
            }
        }
    }
}
