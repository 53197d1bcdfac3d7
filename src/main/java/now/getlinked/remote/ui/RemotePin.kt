package now.getlinked.remote.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ButtonSpinner
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.remote_pin
import now.getlinked.ui.resources.remote_pin_tries_left
import now.getlinked.ui.resources.remote_pin_typed
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.pin_pad_locked
import now.getlinked.ui.resources.pin_pad_remember
import now.getlinked.ui.resources.pin_pad_unlock
import now.getlinked.ui.resources.pin_pad_wrong
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** The PIN a Mac asks for before it can be controlled, centred on the remote screen. */
@Composable
fun RemotePinScreen(
    state: RemoteScreenUiState,
    phase: RemoteScreenUiState.Phase.Pin,
    onEvent: (RemoteScreenEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
        ) {
            Text(state.macName, style = MaterialTheme.typography.titleMedium)
            PinPad(phase, onEvent)
            PillButton(stringResource(Res.string.action_cancel), { onEvent(RemoteScreenEvent.Stop) }, style = PillStyle.Quiet)
        }
    }
}

/**
 * A keypad for a PIN: how many digits are typed (never the digits), the digit keys, delete and
 * unlock, the remember switch, and why a try failed or how long the lock lasts. Keys send
 * [RemoteScreenEvent.PinDigit], [RemoteScreenEvent.PinDelete] and [RemoteScreenEvent.PinUnlock].
 */
@Composable
fun PinPad(
    pin: RemoteScreenUiState.Phase.Pin,
    onEvent: (RemoteScreenEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    val enabled = !pin.checking && !pin.locked
    Column(
        modifier.widthIn(max = 320.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
    ) {
        Text(stringResource(Res.string.remote_pin), style = MaterialTheme.typography.titleSmall)
        Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.CenterVertically) {
            repeat(pin.typed.coerceAtLeast(4)) { i ->
                val filled = i < pin.typed
                Box(
                    Modifier.size(12.dp).background(
                        if (filled) LinkTheme.colors.primary else LinkTheme.colors.stroke,
                        LinkTheme.shapes.pill,
                    ),
                )
            }
        }
        Text(
            pluralStringResource(Res.plurals.remote_pin_typed, pin.typed, pin.typed),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodySmall,
        )
        val note = when {
            pin.locked -> stringResource(Res.string.pin_pad_locked, pin.waitSeconds.toString())
            pin.wrong > 0 && pin.triesLeft != null -> pluralStringResource(Res.plurals.remote_pin_tries_left, pin.triesLeft, pin.triesLeft)
            pin.wrong > 0 -> stringResource(Res.string.pin_pad_wrong, pin.nextWaitMinutes)
            else -> null
        }
        note?.let { Text(it, color = LinkTheme.colors.danger, textAlign = TextAlign.Center, style = MaterialTheme.typography.bodySmall) }
        for (row in listOf(listOf(1, 2, 3), listOf(4, 5, 6), listOf(7, 8, 9))) {
            Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2)) {
                row.forEach { digit ->
                    PillButton("$digit", { onEvent(RemoteScreenEvent.PinDigit(digit)) }, style = PillStyle.Tonal, enabled = enabled)
                }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalAlignment = Alignment.CenterVertically) {
            PillButton("⌫", { onEvent(RemoteScreenEvent.PinDelete) }, style = PillStyle.Quiet, enabled = enabled)
            PillButton("0", { onEvent(RemoteScreenEvent.PinDigit(0)) }, style = PillStyle.Tonal, enabled = enabled)
            if (pin.checking) ButtonSpinner()
            else PillButton(stringResource(Res.string.pin_pad_unlock), { onEvent(RemoteScreenEvent.PinUnlock) }, style = PillStyle.Primary, enabled = enabled && pin.typed >= 4)
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(pin.remember, { onEvent(RemoteScreenEvent.PinRememberChanged(it)) })
            Text(stringResource(Res.string.pin_pad_remember), style = MaterialTheme.typography.bodySmall)
        }
    }
}
