/*
 * Builds the onboarding page for a `DeviceOnboardingStep.WithoutMac` step. `AllSetFrame` supplies
 * the page modifier and top content, and `StepPage` lays out the all-set title, a body text, the
 * action buttons and a content slot. The step's `shared` flag chooses the body text and whether
 * the device list has a header. The optional `onGetMac` action decides whether a second button
 * appears.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.device_onboarding_all_set_title
import now.getlinked.ui.resources.device_onboarding_get_mac
import now.getlinked.ui.resources.device_onboarding_without_mac_body
import now.getlinked.ui.resources.device_onboarding_without_mac_body_shared
import now.getlinked.ui.resources.device_onboarding_without_mac_none
import now.getlinked.ui.resources.device_onboarding_your_devices
import org.jetbrains.compose.resources.stringResource

/**
 * The caller's modifier goes to `AllSetFrame`, and `StepPage` receives the `page` modifier that
 * the frame hands back.
 */
@Composable
private fun WithoutMacStep(
    step: DeviceOnboardingStep.WithoutMac,
    phone: Boolean,
    actions: DeviceOnboardingActions,
    modifier: Modifier,
) {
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
                // The "get MAC" button is only offered when the action is available.
                actions.onGetMac?.let {
                    // When `onGetMac` is null, the let yields null and `listOfNotNull` drops it,
                    // leaving only Done. Otherwise the order is Done, then the tonal get-MAC
                    // button.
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
            // The card is always placed first, above either the notice or the device list.
            TonalCard(modifier = Modifier.fillMaxWidth()) { WithoutMacCardContent(step, actions) }

            // An empty device list shows a centered notice instead of an empty `SegmentedList`.
            if (step.devices.isEmpty()) {
                Text(
                    text = stringResource(Res.string.device_onboarding_without_mac_none),
                    style = MaterialTheme.typography.bodyMedium,
                    color = LinkTheme.colors.text2,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.fillMaxWidth(),
                )
            } else {
                // For a shared step the header is null, so the list renders with no heading.
                SegmentedList(header = if (step.shared) null else stringResource(Res.string.device_onboarding_your_devices)) {
                    WithoutMacSegments(step)
                }
            }
        }
    }
}
