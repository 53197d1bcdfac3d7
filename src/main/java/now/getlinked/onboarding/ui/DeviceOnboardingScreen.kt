/*
 * Builds the welcome step of device onboarding. It shows a device illustration, a welcome title
 * and body, and an optional status note in a scrolling middle region, with the sign-in controls
 * fixed below it. The body text, whether a note appears and the note's colour all come from the
 * fields of AccountUiState. The sign-in buttons and the cancel slot report taps through the same
 * actions.onAccount callback.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material.icons.rounded.MoreVert
import androidx.compose.material.icons.rounded.Notifications
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.account.ui.AccountUiState
import now.getlinked.account.ui.SignInButtons
import now.getlinked.account.ui.SignInCancelSlot
import now.getlinked.account.ui.SignInWording
import now.getlinked.account.ui.rememberSignInPress
import now.getlinked.connection.ui.DeviceKind
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.HeroPanel
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.ProgressBar
import now.getlinked.designsystem.components.SectionTitle
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.TonalTextField
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.components.safeUi
import now.getlinked.features.ui.FeatureCardsScreen
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.sampleFeatureCards
import now.getlinked.features.ui.sampleFinishing
import now.getlinked.link.domain.DeviceForm
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_deleted_note
import now.getlinked.ui.resources.account_device_removed
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.device_label_hint
import now.getlinked.ui.resources.device_onboarding_all_set_body
import now.getlinked.ui.resources.device_onboarding_all_set_notifications
import now.getlinked.ui.resources.device_onboarding_all_set_notifications_off
import now.getlinked.ui.resources.device_onboarding_all_set_notifications_on
import now.getlinked.ui.resources.device_onboarding_all_set_title
import now.getlinked.ui.resources.device_onboarding_continue
import now.getlinked.ui.resources.device_onboarding_extend_body
import now.getlinked.ui.resources.device_onboarding_extend_title
import now.getlinked.ui.resources.device_onboarding_get_mac
import now.getlinked.ui.resources.device_onboarding_linked
import now.getlinked.ui.resources.device_onboarding_name_body
import now.getlinked.ui.resources.device_onboarding_name_body_no_mac
import now.getlinked.ui.resources.device_onboarding_name_label
import now.getlinked.ui.resources.device_onboarding_name_title_device
import now.getlinked.ui.resources.device_onboarding_name_title_phone
import now.getlinked.ui.resources.device_onboarding_notifications_body
import now.getlinked.ui.resources.device_onboarding_notifications_title
import now.getlinked.ui.resources.device_onboarding_open_app_info
import now.getlinked.ui.resources.device_onboarding_reconnecting_tips
import now.getlinked.ui.resources.device_onboarding_reconnecting_title
import now.getlinked.ui.resources.device_onboarding_restricted_body
import now.getlinked.ui.resources.device_onboarding_restricted_step_1
import now.getlinked.ui.resources.device_onboarding_restricted_step_2
import now.getlinked.ui.resources.device_onboarding_restricted_step_3
import now.getlinked.ui.resources.device_onboarding_restricted_step_4
import now.getlinked.ui.resources.device_onboarding_restricted_title
import now.getlinked.ui.resources.device_onboarding_signed_in
import now.getlinked.ui.resources.device_onboarding_skip
import now.getlinked.ui.resources.device_onboarding_turn_on
import now.getlinked.ui.resources.device_onboarding_without_mac_body
import now.getlinked.ui.resources.device_onboarding_without_mac_body_shared
import now.getlinked.ui.resources.device_onboarding_without_mac_none
import now.getlinked.ui.resources.device_onboarding_your_devices
import now.getlinked.ui.resources.link_unreachable_body
import now.getlinked.ui.resources.link_unreachable_title
import now.getlinked.ui.resources.mac_away_body
import now.getlinked.ui.resources.welcome_body
import now.getlinked.ui.resources.welcome_body_apple
import now.getlinked.ui.resources.welcome_title
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

@Composable
internal fun WelcomeStep(
    account: AccountUiState,
    thisDevice: DeviceForm,
    thisModel: String,
    actions: DeviceOnboardingActions,
    modifier: Modifier,
) {
    val spacing = LinkTheme.spacing
    // The press value is created once from the current account state and passed to SignInButtons.
    val press = rememberSignInPress(account)
    // A failure message always wins, even while signing in. Otherwise deleted is checked before
    // removed, so a state with both flags set shows only the deleted note. For example, failure =
    // null, signingIn = false, deleted = true and removed = true gives the account_deleted_note
    // text.
    val note =
        account.failure
            ?: when {
                // While a sign-in is in progress, the deleted and removed notes are hidden. A
                // failure message can still show, because the elvis operator is applied before
                // this branch.
                account.signingIn -> null
                account.deleted -> stringResource(Res.string.account_deleted_note)
                account.removed -> stringResource(Res.string.account_device_removed)
                else -> null
            }
    // The middle column has weight 1F, so it takes whatever height is left after the bottom button
    // column is measured.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .padding(horizontal = spacing.s4)
                .padding(top = spacing.s6, bottom = spacing.s4),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The illustration and copy scroll inside the weighted middle region;
        // the sign-in buttons stay pinned below it.
        Column(
            modifier =
                Modifier.Companion
                    .weight(1F)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement =
                Arrangement.spacedBy(
                    spacing.s4,
                    Alignment.Companion.CenterVertically,
                ),
        ) {
            Surface(
                shape = LinkTheme.shapes.deviceHero,
                color = LinkTheme.colors.primaryContainer,
                contentColor = LinkTheme.colors.onPrimaryContainer,
            ) {
                // The glyph comes from the device form, and the model string is passed through
                // unchanged.
                DeviceIllustration(
                    thisModel = thisModel,
                    glyph = thisDevice.glyph(),
                )
            }
            Text(
                text = stringResource(Res.string.welcome_title),
                style = MaterialTheme.typography.headlineSmall,
                textAlign = TextAlign.Center,
            )
            Text(
                text =
                    stringResource(
                        if (account.appleSignIn) {
                            Res.string.welcome_body_apple
                        } else {
                            Res.string.welcome_body
                        },
                    ),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyLarge,
                textAlign = TextAlign.Center,
            )
            // The note is added only when the expression above produced text, so with no note the
            // middle column holds just the illustration and the two texts.
            if (note != null) {
                Text(
                    text = note,
                    modifier = Modifier.Companion.testTag("e2e:signIn.note"),
                    color =
                        if (account.failure != null) {
                            LinkTheme.colors.danger
                        } else {
                            LinkTheme.colors.text2
                        },
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
            }
        }
        // This column has no weight, so it keeps its natural height and stays below the scrolling
        // region.
        Column(
            modifier = Modifier.Companion.fillMaxWidth().padding(top = spacing.s4),
            horizontalAlignment = Alignment.Companion.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(spacing.s2),
        ) {
            // The buttons fill the width and use the Continue wording, and both the general and
            // Apple buttons get their own test tags.
            SignInButtons(
                state = account,
                press = press,
                onEvent = actions.onAccount,
                modifier = Modifier.Companion.fillMaxWidth(),
                height = LinkTheme.density.largeControl,
                wording = SignInWording.Continue,
                fill = true,
                googleTag = "e2e:onboarding.signIn",
                appleTag = "e2e:onboarding.signInApple",
            )
            // The slot's trailing content is a spacer with the same largeControl height given to
            // the sign-in buttons.
            SignInCancelSlot(account, actions.onAccount) {
                Spacer(Modifier.height(LinkTheme.density.largeControl))
            }
        }
    }
}

/*
 * Renders the individual pages of device onboarding: naming this device or its link, feature setup
 * cards, the wait while extending starts, notification access, and restricted-settings guidance.
 * Each step reads its state from a DeviceOnboardingStep value and hands every user action to a
 * callback on DeviceOnboardingActions, so none of these functions changes onboarding state itself.
 * Most steps fill the same StepPage frame with a title, a body, a top block, a list of StepButtons
 * and a trailing content block. The phone flag selects the phone layout, smaller sizes and
 * phone-specific strings.
 */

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

/*
 * Renders the closing onboarding pages: one for when a Mac is linked and everything is set, and
 * one for when no Mac is around yet. Both steps go through AllSetFrame, which picks a layout from
 * the phone flag and hands the step a page modifier plus an optional top block. Each step then
 * fills a StepPage whose primary action calls actions.onDone. ServiceRow builds a segment row
 * whose trailing content depends on the on flag.
 */

/** Final step page: summary title, body naming the Mac, a Done button and the service rows. */
@Composable
internal fun AllSetStep(step: DeviceOnboardingStep.AllSet, phone: Boolean, actions: DeviceOnboardingActions, modifier: Modifier) =
    AllSetFrame(phone, modifier) { page, top ->
        StepPage(
            phone,
            page,
            stringResource(Res.string.device_onboarding_all_set_title),
            stringResource(Res.string.device_onboarding_all_set_body, step.macName),
            top,
            listOf(
                StepButton(
                    stringResource(Res.string.action_done),
                    actions.onDone,
                    PillStyle.Primary,
                    testTag = "e2e:onboarding.done",
                ),
            ),
        ) {
            // Both the subtitle and the on flag come from step.notificationsOn, so the text and
            // the indicator always agree.
            SegmentedList {
                item { shape ->
                    ServiceRow(
                        shape = shape,
                        title = stringResource(Res.string.device_onboarding_all_set_notifications),
                        subtitle = stringResource(
                            if (step.notificationsOn) Res.string.device_onboarding_all_set_notifications_on
                            else Res.string.device_onboarding_all_set_notifications_off,
                        ),
                        on = step.notificationsOn,
                    )
                }
            }
        }
    }

/**
 * The page for a device with no Mac yet: the account's other devices, and where this device can get
 * the Mac app. The step's `shared` flag chooses the body text and whether the list has a header.
 */
@Composable
internal fun WithoutMacStep(step: DeviceOnboardingStep.WithoutMac, phone: Boolean, actions: DeviceOnboardingActions, modifier: Modifier) =
    AllSetFrame(phone, modifier) { page, top ->
        StepPage(
            phone = phone,
            title = stringResource(Res.string.device_onboarding_all_set_title),
            body = stringResource(
                if (step.shared) Res.string.device_onboarding_without_mac_body_shared
                else Res.string.device_onboarding_without_mac_body,
            ),
            top = top,
            buttons = listOfNotNull(
                StepButton(
                    label = stringResource(Res.string.action_done),
                    onClick = actions.onDone,
                    style = PillStyle.Primary,
                    testTag = "e2e:onboarding.done",
                ),
                // Offered only where this device can show where to get the Mac app.
                actions.onGetMac?.let {
                    StepButton(
                        label = stringResource(Res.string.device_onboarding_get_mac),
                        onClick = it,
                        style = PillStyle.Tonal,
                        testTag = "e2e:onboarding.getMac",
                    )
                },
            ),
            modifier = page,
        ) {
            // An empty device list shows a centered notice instead of an empty list.
            if (step.devices.isEmpty()) {
                Text(
                    text = stringResource(Res.string.device_onboarding_without_mac_none),
                    style = MaterialTheme.typography.bodyMedium,
                    color = LinkTheme.colors.text2,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                SegmentedList(title = if (step.shared) null else stringResource(Res.string.device_onboarding_your_devices)) {
                    step.devices.forEach { device -> item { shape -> SegmentRow(shape, title = device.name) } }
                }
            }
        }
    }

// On phones the page fills the window inside the side and bottom insets and gets the top block as
// null; elsewhere the page receives an unmodified Modifier and no top block either.
@Composable
internal fun AllSetFrame(phone: Boolean, modifier: Modifier, page: @Composable (Modifier, (@Composable () -> Unit)?) -> Unit) {
    Box(modifier) {
        if (phone) {
            Column(Modifier.fillMaxSize()) {
                page(Modifier.weight(1f).windowInsetsPadding(WindowInsets.safeUi.only(WindowInsetsSides.Horizontal + WindowInsetsSides.Bottom)), null)
            }
        } else {
            page(Modifier, null)
        }
    }
}

/**
 * on is used only by the trailing mark. Title and subtitle pass straight through to SegmentRow.
 */
@Composable
internal fun ServiceRow(shape: Shape, title: String, subtitle: String, on: Boolean) =
    SegmentRow(
        shape = shape,
        title = title,
        subtitle = subtitle,
        trailingContent = { if (on) Icon(Icons.Rounded.CheckCircle, contentDescription = null, tint = LinkTheme.colors.success) },
    )

/*
 * Shows the reconnecting step of device onboarding and a small chip for linked-peer names.
 * ReconnectingStep picks a title from the step's state. It passes that title to StepPage with a
 * single Cancel button wired to actions.onCancelReconnecting, and the waiting content. In keyboard
 * input mode it moves focus onto that content, so keyboard users start inside the waiting page.
 */

@Composable
internal fun ReconnectingStep(
    step: DeviceOnboardingStep.Reconnecting,
    phone: Boolean,
    actions: DeviceOnboardingActions,
    modifier: Modifier,
) {
    // Remembered so the same requester stays attached to the hidden box across recompositions.
    val waitFocus = remember { FocusRequester() }
    val keyboard = LocalInputModeManager.current.inputMode == InputMode.Keyboard
    // Keyed on the input-mode flag, so it runs again whenever the mode changes, but requests focus
    // only on the switch to keyboard. The effect runs after composition, when the box holding
    // waitFocus is already in place.
    LaunchedEffect(keyboard) { if (keyboard) waitFocus.requestFocus() }
    // Checks run in order, so away wins over unreachable. For example, a step with away set and
    // unreachable true still shows the away text.
    // The away and unreachable cases share the can't-reach title; the content below says why.
    val title = when {
        step.away != null || step.unreachable -> stringResource(Res.string.link_unreachable_title, step.macName)
        else -> stringResource(Res.string.device_onboarding_reconnecting_title, step.macName)
    }
    StepPage(
        phone = phone,
        modifier = modifier,
        title = title,
        buttons = listOf(
            StepButton(stringResource(Res.string.action_cancel), actions.onCancelReconnecting, PillStyle.Tonal),
        ),
    ) {
        ReconnectingStepContent(step, waitFocus, phone)
    }
}

/** A linked-peer name as a chip. */
@Composable
fun PeerChip(text: String) {
    // The Check icon has a null contentDescription, so accessibility services read only the chip's
    // text.
    Chip(text, leading = { Icon(Icons.Default.Check, contentDescription = null) })
}

/*
 * Private composables that build one onboarding step page: StepPageContent centres a HeroPanel in
 * a scrolling box and turns a list of StepButton values into its action row.
 * ReconnectingStepContent is the body for the reconnecting step, and it picks between a progress
 * bar and an explanatory line. Because it extends ColumnScope, it can be called inside the content
 * slot of StepPageContent. StepPageContent reads maxHeight, so it must be called within a
 * BoxWithConstraints.
 */

/**
 * Describes one action for StepPageContent. Its modifier is extended there: a minimum width for
 * the Primary style, and a focusRequester when focus is non-null. Buttons are enabled unless the
 * caller says otherwise.
 */
internal data class StepButton(
    val label: String,
    val onClick: () -> Unit,
    val style: PillStyle,
    val modifier: Modifier = Modifier,
    val enabled: Boolean = true,
    val focusRequester: FocusRequester? = null,
    val testTag: String? = null,
)

// Fixed width of the reconnecting step's progress bar.
private val ShortBarWidth = 160.dp
/**
 * The wait requester is attached to a focusable column, so focus can be moved onto this content
 * even when the page has no buttons. The phone flag only switches the text between start and
 * centre alignment.
 */
@Composable
internal fun ColumnScope.ReconnectingStepContent(
    step: DeviceOnboardingStep.Reconnecting,
    wait: FocusRequester,
    phone: Boolean,
) {
    // The bar shows only while the link is neither away nor unreachable.
    val quiet = step.away == null && !step.unreachable
    // The column takes its spacing from the theme's s4 step and centres its children horizontally.
    Column(
        modifier = Modifier.focusRequester(wait).focusable(),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // For example, when away is null and unreachable is false, the bar shows; when away is
        // set, it does not, whatever the progress is.
        if (quiet) ProgressBar(progress = step.progress, modifier = Modifier.width(ShortBarWidth))
        // Without a known progress, a line explains the current state.
        if (step.progress == null) {
            // With progress null and the link quiet, no bar value exists, so the text tells the
            // user what is happening instead.
            Text(
                text = stringResource(
                    when {
                        // Branch order matters: if away is set and unreachable is also true, the
                        // away message wins.
                        step.away != null -> Res.string.mac_away_body
                        step.unreachable -> Res.string.link_unreachable_body
                        else -> Res.string.device_onboarding_reconnecting_tips
                    },
                ),
                style = MaterialTheme.typography.bodyLarge,
                color = LinkTheme.colors.text2,
                textAlign = if (phone) TextAlign.Start else TextAlign.Center,
            )
        }
    }
}

/**
 * Typing hides the body and the top slot while keeping the title, buttons and footer. The same
 * height is passed to every button, and the footer becomes the panel's footnote.
 */
@Composable
private fun BoxWithConstraintsScope.StepPageContent(
    spacing: LinkSpacing,
    title: String,
    body: String,
    top: (@Composable () -> Unit)?,
    buttons: List<StepButton>,
    footer: (@Composable () -> Unit)?,
    content: @Composable ColumnScope.() -> Unit,
    typing: Boolean,
    height: Dp,
) {
    // The whole page scrolls and is at least as tall as the viewport, with the panel centered.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .heightIn(min = maxHeight)
            .padding(spacing.s6),
        contentAlignment = Alignment.Center,
    ) {
        // An empty button list passes null actions rather than an empty row. With buttons [Back,
        // Next], Next is placed before Back; only Primary buttons get the 160.dp minimum width,
        // applied before any focus requester.
        HeroPanel(
            title = title,
            // While typing, the body and the top slot are hidden.
            body = if (typing) null else body,
            top = if (typing) null else top,
            actions = if (buttons.isNotEmpty()) {
                {
                    // Buttons are placed in reverse list order.
                    buttons.asReversed().forEach { button ->
                        PillButton(
                            text = button.label,
                            onClick = button.onClick,
                            modifier = (if (button.style == PillStyle.Primary) button.modifier.widthIn(min = 160.dp) else button.modifier)
                                .then(if (button.focusRequester != null) Modifier.focusRequester(button.focusRequester) else Modifier),
                            enabled = button.enabled,
                            style = button.style,
                            height = height,
                        )
                    }
                }
            } else null,
            footnote = footer,
            content = content,
        )
    }
}

/*
 * Previews of the device setup screen, each framed on one preview screen size. SetupOn wraps
 * SetupOnContent in PreviewOnScreen and supplies default sample cards when none are given. The
 * picker previews rely on those defaults. The finishing previews pass cards from finishing
 * instead. StepOn frames a single onboarding step the same way.
 */

// Setup screen framed on the given preview screen; sample cards default to the TV set on TV.
@Composable
private fun SetupOn(
  screen: PreviewScreen,
  cards: FeatureCardsUiState = sampleFeatureCards(tv = screen == PreviewScreen.Tv),
) {
  // The screen is passed both to the frame and to the content, so content sized for one screen
  // always sits in that screen's frame.
  PreviewOnScreen(screen, false) { SetupOnContent(screen = screen, cards = cards) }
}

/** The sample setup cards switched to their finishing state. */
private fun finishing(screen: PreviewScreen) =
  sampleFeatureCards(tv = screen == PreviewScreen.Tv)
    .copy(finishing = sampleFinishing())

// Setup picker on each preview screen.
@Preview @Composable private fun SetupPickerOnSmallPhonePreview() = SetupOn(PreviewScreen.SmallPhone)
@Preview @Composable private fun SetupPickerOnFoldCoverPreview() = SetupOn(PreviewScreen.FoldCover)
@Preview @Composable private fun SetupPickerOnFoldInnerPreview() = SetupOn(PreviewScreen.FoldInner)
@Preview @Composable private fun SetupPickerOnPhoneLandscapePreview() = SetupOn(PreviewScreen.PhoneLandscape)
@Preview @Composable private fun SetupPickerOnDevicePreview() = SetupOn(PreviewScreen.Device)
/**
 * Only this picker preview gets the TV card set by default; the other five get the non-TV set.
 */
@Preview @Composable private fun SetupPickerOnTvPreview() = SetupOn(PreviewScreen.Tv)

// The same setup screen in its finishing state on each preview screen.
@Preview @Composable private fun SetupFinishOnSmallPhonePreview() = SetupOn(PreviewScreen.SmallPhone, finishing(PreviewScreen.SmallPhone))
/**
 * The screen is repeated in finishing so the card set matches the frame; a mismatched pair, such
 * as Tv here, would show TV cards on a small phone.
 */
@Preview @Composable private fun SetupFinishOnFoldCoverPreview() = SetupOn(PreviewScreen.FoldCover, finishing(PreviewScreen.FoldCover))
@Preview @Composable private fun SetupFinishOnFoldInnerPreview() = SetupOn(PreviewScreen.FoldInner, finishing(PreviewScreen.FoldInner))
@Preview @Composable private fun SetupFinishOnPhoneLandscapePreview() = SetupOn(PreviewScreen.PhoneLandscape, finishing(PreviewScreen.PhoneLandscape))
@Preview @Composable private fun SetupFinishOnDevicePreview() = SetupOn(PreviewScreen.Device, finishing(PreviewScreen.Device))
@Preview @Composable private fun SetupFinishOnTvPreview() = SetupOn(PreviewScreen.Tv, finishing(PreviewScreen.Tv))

/**
 * Uses the same frame as SetupOn but shows one DeviceOnboardingStep through StepOnContent, without
 * any feature cards.
 */
@Composable
internal fun StepOn(screen: PreviewScreen, step: DeviceOnboardingStep) {
  PreviewOnScreen(screen, false) { StepOnContent(step = step) }
}

/*
 * Renders DeviceOnboardingScreen for previews at fixed device sizes and on a supplied
 * PreviewScreen. Each helper wraps the screen in a sized Wallpaper or PreviewOnScreen and builds a
 * DeviceOnboardingUiState from a DeviceKind, a step and a DeviceForm.
 */

// Tablet-sized preview of a single onboarding step.
@Composable
private fun DevicePreview(step: DeviceOnboardingStep, actions: DeviceOnboardingActions = DeviceOnboardingActions()) {
	// Fixed 1280 by 800 dp bounds, so the layout is wider than tall.
	Wallpaper(Modifier.size(1280.dp, 800.dp)) {
		// Pairs DeviceKind.Device with DeviceForm.Tablet; only the step varies.
		DeviceOnboardingScreen(DeviceOnboardingUiState(DeviceKind.Device, step, DeviceForm.Tablet), actions)
	}
}

// Phone-sized preview of a single onboarding step.
@Composable
private fun PhonePreview(
	step: DeviceOnboardingStep,
	actions: DeviceOnboardingActions = DeviceOnboardingActions(),
	thisDevice: DeviceForm
) {
	// Fixed 390 by 844 dp bounds, so the layout is taller than wide.
	Wallpaper(Modifier.size(390.dp, 844.dp)) {
		// The form comes from the caller, so a Phone-kind state can be shown with any DeviceForm.
		DeviceOnboardingScreen(DeviceOnboardingUiState(DeviceKind.Phone, step, thisDevice), actions)
	}
}

// TV-sized preview of a single onboarding step.
@Composable
private fun TvPreview(step: DeviceOnboardingStep) {
	Wallpaper(Modifier.size(LinkSizes.tvScreen)) {
		DeviceOnboardingScreen(
			DeviceOnboardingUiState(DeviceKind.Device, step, DeviceForm.Tv),
			DeviceOnboardingActions()
		)
	}
}

// Account step of onboarding, rendered on the given preview screen.
@Composable
fun OnboardingOn(screen: PreviewScreen) {
	PreviewOnScreen(screen) {
		// The kind follows screen.phone, the form comes from screen.thisDevice, and the step
		// is always Account with a default AccountUiState.
		DeviceOnboardingScreen(
			DeviceOnboardingUiState(
				if (screen.phone) DeviceKind.Phone else DeviceKind.Device,
				DeviceOnboardingStep.Account(AccountUiState()),
				screen.thisDevice
			),
			DeviceOnboardingActions()
		)
	}
}

/** The form of the device a preview screen stands for. */
internal val PreviewScreen.thisDevice: DeviceForm
	get() = when (this) {
		PreviewScreen.SmallPhone -> DeviceForm.SmallPhone
		PreviewScreen.FoldCover, PreviewScreen.FoldInner -> DeviceForm.Foldable
		PreviewScreen.PhoneLandscape -> DeviceForm.LargePhone
		PreviewScreen.DevicePortrait, PreviewScreen.Device -> DeviceForm.Tablet
		PreviewScreen.Tv -> DeviceForm.Tv
		PreviewScreen.IPhone, PreviewScreen.IPhoneLandscape -> DeviceForm.IPhone
		PreviewScreen.IPadPortrait, PreviewScreen.IPadLandscape, PreviewScreen.IPadSplit -> DeviceForm.IPad
	}

/*
 * Builds preview content for the device onboarding screen. Each helper puts together a
 * DeviceOnboardingUiState for one step and hands it, with default DeviceOnboardingActions, to
 * DeviceOnboardingScreen. The device kind follows the preview screen's phone flag, except in the
 * single-step helper, which fixes it to a phone.
 */

/**
 * Preview content for the account step with Sign in with Apple on the given [screen].
 */
@Composable
private fun BoxScope.OnboardingWithAppleOnContent(
    screen: PreviewScreen,
    signingIn: Boolean,
) {
    // Only this helper sets thisDevice, taken from screen.thisDevice, and it always marks
    // Apple sign-in as available while signingIn controls the in-progress state.
    DeviceOnboardingScreen(
        DeviceOnboardingUiState(
            kind = if (screen.phone) DeviceKind.Phone else DeviceKind.Device,
            step = DeviceOnboardingStep.Account(
                account = AccountUiState(signingIn = signingIn, appleSignIn = true),
            ),
            thisDevice = screen.thisDevice,
        ),
        DeviceOnboardingActions(),
    )
}

/**
 * Preview content for the setup step showing [cards] on the given [screen].
 */
@Composable
internal fun BoxScope.SetupOnContent(
    screen: PreviewScreen,
    cards: FeatureCardsUiState,
) {
    // This call passes the trailing slot lambda, which the other helpers leave out. The setup step
    // receives the caller's cards unchanged.
    DeviceOnboardingScreen(
        DeviceOnboardingUiState(
            kind = if (screen.phone) DeviceKind.Phone else DeviceKind.Device,
            step = DeviceOnboardingStep.Setup(cards = cards),
        ),
        DeviceOnboardingActions(),
    ) { _, _ ->
        // Static stand-in for the slot content in previews.
    }
}

/**
 * Preview content for a single onboarding [step] on a phone.
 */
@Composable
internal fun BoxScope.StepOnContent(step: DeviceOnboardingStep) {
    // Every state field other than kind and step keeps its constructor default.
    DeviceOnboardingScreen(
        DeviceOnboardingUiState(kind = DeviceKind.Phone, step = step),
        DeviceOnboardingActions(),
    )
}

/** The account step with Sign in with Apple, framed on [screen]. */
@Composable
internal fun OnboardingWithAppleOn(screen: PreviewScreen, signingIn: Boolean = false) =
    PreviewOnScreen(screen) { OnboardingWithAppleOnContent(screen, signingIn) }
