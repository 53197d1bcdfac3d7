/*
 * Renders the closing onboarding pages: one for when a Mac is linked and everything is set, and
 * one for when no Mac is around yet. Both steps go through AllSetFrame, which picks a layout from
 * the phone flag and hands the step a page modifier plus an optional top block. Each step then
 * fills a StepPage whose primary action calls actions.onDone. ServiceRow builds a segment row
 * whose trailing content depends on the on flag.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.WindowInsetsSides
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.only
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.safeUi
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.device_onboarding_all_set_body
import now.getlinked.ui.resources.device_onboarding_all_set_notifications
import now.getlinked.ui.resources.device_onboarding_all_set_notifications_off
import now.getlinked.ui.resources.device_onboarding_all_set_notifications_on
import now.getlinked.ui.resources.device_onboarding_all_set_title
import now.getlinked.ui.resources.device_onboarding_get_mac
import now.getlinked.ui.resources.device_onboarding_without_mac_body
import now.getlinked.ui.resources.device_onboarding_without_mac_body_shared
import now.getlinked.ui.resources.device_onboarding_without_mac_none
import now.getlinked.ui.resources.device_onboarding_your_devices
import org.jetbrains.compose.resources.stringResource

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
