/*
 * Shows the reconnecting step of device onboarding and a small chip for linked-peer names.
 * ReconnectingStep picks a title from the step's state. It passes that title to StepPage with a
 * single Cancel button wired to actions.onCancelReconnecting, and the waiting content. In keyboard
 * input mode it moves focus onto that content, so keyboard users start inside the waiting page.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.components.Chip
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.device_onboarding_reconnecting_title
import now.getlinked.ui.resources.link_unreachable_title
import org.jetbrains.compose.resources.stringResource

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
