/*
 * Composable helpers that build the content of the device onboarding step pages. Each takes a
 * DeviceOnboardingStep state and, where a control is shown, calls back through
 * DeviceOnboardingActions. List content is given to SegmentedList as a scope lambda that adds
 * items, and each item receives the shape to draw with. The lambdas are remembered and keyed on
 * their input, so they are rebuilt only when that input changes. withoutMacStepDevices is not
 * composable: it adds items to a scope that the caller passes in, so it must run while that scope
 * is being filled.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.link.ui.getIcon
import now.getlinked.settings.ui.RelaySwitchRow
import now.getlinked.settings.ui.getIcon
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_done
import now.getlinked.ui.resources.device_onboarding_all_set_body
import now.getlinked.ui.resources.device_onboarding_all_set_notifications
import now.getlinked.ui.resources.device_onboarding_all_set_notifications_off
import now.getlinked.ui.resources.device_onboarding_all_set_notifications_on
import now.getlinked.ui.resources.device_onboarding_all_set_title
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Numbered list of the restricted-settings instructions, one row per step text. */
@Composable
private fun restrictedSettingsStepBody(steps: List<StringResource>) {
    // Keyed on steps, so the same lambda is reused across recompositions until a list that is not
    // equal to the old one arrives.
    SegmentedList(
        content = remember<SegmentedListScope.() -> Unit>(steps) {
            {
                // index is zero-based, so three steps pass 0, 1 and 2 to the index content. An
                // empty list adds no rows.
                steps.forEachIndexed { index, text ->
                    item { shape ->
                        SegmentRow(
                            shape = shape,
                            title = stringResource(text),
                            leading = { restrictedSettingsStepIndexContent(index) },
                        )
                    }
                }
            }
        },
    )
}

/** Final step page: summary title, body naming the Mac, a Done button and the service rows. */
@Composable
private fun allSetStepPage(
    phone: Boolean,
    step: DeviceOnboardingStep.AllSet,
    actions: DeviceOnboardingActions,
    page: Modifier,
    top: @Composable () -> Unit,
) {
    // The body string substitutes step.macName into its format argument. The single Done button
    // calls actions.onDone, and the trailing block supplies the service list shown on the page.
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
        // The lambda captures step, so keying on it makes a new step value (for example
        // notificationsOn flipping) rebuild the rows instead of keeping the old state.
        SegmentedList(
            content = remember<SegmentedListScope.() -> Unit>(step) {
                {
                    // Both the subtitle and the on flag come from step.notificationsOn, so the
                    // text and the indicator always agree.
                    item { shape ->
                        ServiceRow(
                            shape = shape,
                            title = stringResource(Res.string.device_onboarding_all_set_notifications),
                            subtitle = stringResource(
                                if (step.notificationsOn) {
                                    Res.string.device_onboarding_all_set_notifications_on
                                } else {
                                    Res.string.device_onboarding_all_set_notifications_off
                                },
                            ),
                            on = step.notificationsOn,
                        )
                    }
                    // Rows that don't depend on the step.
                    item { shape -> allSetSecondServiceRow(shape) }
                    item { shape -> allSetThirdServiceRow(shape) }
                }
            },
        )
    }
}

/** One row per device already on the account, with the device's art or its kind's icon. */
private fun withoutMacStepDevices(step: DeviceOnboardingStep.WithoutMac, segmentedList: SegmentedListScope) {
    // The device's form icon wins; only when form is null does the kind's icon appear. No devices
    // means no rows.
    step.devices.forEach { device ->
        segmentedList.item { shape ->
            SegmentRow(
                shape = shape,
                title = device.name,
                leading = {
                    IconTile(painterResource(device.form?.getIcon() ?: device.kind.getIcon()))
                },
            )
        }
    }
}

/** Relay toggle shown inside the tonal card of the without-Mac step. */
@Composable
private fun withoutMacStepRelay(step: DeviceOnboardingStep.WithoutMac, actions: DeviceOnboardingActions) {
    // The switch shows step.useRelay and reports changes through actions.onUseRelay, so it moves
    // only when a new step carries the new value.
    RelaySwitchRow(
        step.useRelay,
        Modifier.padding(start = LinkTheme.spacing.s4, top = LinkTheme.spacing.s3),
        actions.onUseRelay,
    )
}
