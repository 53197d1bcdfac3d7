/*
 * The shut-down control's surfaces: the power button, the card that shuts links down for a
 * chosen time, the banner while they are off, and the card that asks to turn them back on when
 * something needs a link. On the Mac the two cards open as dialogs.
 */
package now.getlinked.link.ui.shutdown

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.LinkCard
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.resources.ic_power
import now.getlinked.link.domain.LinkAction
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.shut_down_banner_body
import now.getlinked.ui.resources.shut_down_banner_title
import now.getlinked.ui.resources.shut_down_banner_until
import now.getlinked.ui.resources.shut_down_body
import now.getlinked.ui.resources.shut_down_confirm
import now.getlinked.ui.resources.shut_down_for_hour
import now.getlinked.ui.resources.shut_down_how_long
import now.getlinked.ui.resources.shut_down_line_internet
import now.getlinked.ui.resources.shut_down_line_nearby
import now.getlinked.ui.resources.shut_down_line_usb
import now.getlinked.ui.resources.shut_down_line_wifi
import now.getlinked.ui.resources.shut_down_not_now
import now.getlinked.ui.resources.shut_down_power
import now.getlinked.ui.resources.shut_down_power_lit
import now.getlinked.ui.resources.shut_down_resume_body
import now.getlinked.ui.resources.shut_down_resume_title
import now.getlinked.ui.resources.shut_down_title
import now.getlinked.ui.resources.shut_down_to_browse
import now.getlinked.ui.resources.shut_down_to_browse_any
import now.getlinked.ui.resources.shut_down_to_camera
import now.getlinked.ui.resources.shut_down_to_camera_any
import now.getlinked.ui.resources.shut_down_to_connect
import now.getlinked.ui.resources.shut_down_to_connect_any
import now.getlinked.ui.resources.shut_down_to_extend
import now.getlinked.ui.resources.shut_down_to_extend_any
import now.getlinked.ui.resources.shut_down_to_finder
import now.getlinked.ui.resources.shut_down_to_finder_any
import now.getlinked.ui.resources.shut_down_to_mirror
import now.getlinked.ui.resources.shut_down_to_mirror_any
import now.getlinked.ui.resources.shut_down_to_open
import now.getlinked.ui.resources.shut_down_to_open_any
import now.getlinked.ui.resources.shut_down_to_remote
import now.getlinked.ui.resources.shut_down_to_remote_any
import now.getlinked.ui.resources.shut_down_to_ring
import now.getlinked.ui.resources.shut_down_to_ring_any
import now.getlinked.ui.resources.shut_down_to_send
import now.getlinked.ui.resources.shut_down_to_send_any
import now.getlinked.ui.resources.shut_down_to_sound
import now.getlinked.ui.resources.shut_down_to_sound_any
import now.getlinked.ui.resources.shut_down_to_terminal
import now.getlinked.ui.resources.shut_down_to_terminal_any
import now.getlinked.ui.resources.shut_down_turn_on
import now.getlinked.ui.resources.shut_down_until_morning
import now.getlinked.ui.resources.shut_down_until_on
import now.getlinked.ui.resources.shut_down_until_tomorrow
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/** The power button: lit while links are off; a tap opens the card (or the turn-on ask). */
@Composable
fun ShutDownPowerButton(state: ShutDownUiState, onEvent: (ShutDownEvent) -> Unit, modifier: Modifier = Modifier) {
    PillButton(
        text = stringResource(if (state.off) Res.string.shut_down_power_lit else Res.string.shut_down_power),
        onClick = { onEvent(ShutDownEvent.Power) },
        modifier = modifier.testTag("e2e:shutDown.power"),
        style = if (state.off) PillStyle.Danger else PillStyle.Quiet,
        icon = painterResource(DesignRes.drawable.ic_power),
    )
}

/** The card that shuts links down: what stops, how long, then shut down or not now. */
@Composable
fun ShutDownCard(state: ShutDownUiState, onEvent: (ShutDownEvent) -> Unit, modifier: Modifier = Modifier) {
    var span by remember { mutableStateOf(ShutDownSpan.UntilOn) }
    LinkCard(modifier.widthIn(max = 420.dp).testTag("e2e:shutDown.card")) {
        Column(Modifier.padding(LinkTheme.spacing.s4), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            Text(stringResource(Res.string.shut_down_title), style = MaterialTheme.typography.titleMedium)
            Text(stringResource(Res.string.shut_down_body), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
            listOf(Res.string.shut_down_line_internet, Res.string.shut_down_line_wifi, Res.string.shut_down_line_nearby, Res.string.shut_down_line_usb)
                .forEach { Text("· " + stringResource(it), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodySmall) }
            Text(stringResource(Res.string.shut_down_how_long), style = MaterialTheme.typography.labelLarge)
            ShutDownSpan.entries.forEach { choice ->
                Row(
                    Modifier.selectable(selected = span == choice, onClick = { span = choice }).testTag("e2e:shutDown.span.${choice.name}"),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = span == choice, onClick = { span = choice })
                    Text(stringResource(choice.label), style = MaterialTheme.typography.bodyMedium)
                }
            }
            Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                PillButton(text = stringResource(Res.string.shut_down_not_now), onClick = { onEvent(ShutDownEvent.NotNow) })
                PillButton(
                    text = stringResource(Res.string.shut_down_confirm),
                    onClick = { onEvent(ShutDownEvent.ShutDown(span)) },
                    modifier = Modifier.testTag("e2e:shutDown.confirm"),
                    style = PillStyle.Danger,
                )
            }
        }
    }
}

/** The card that asks to turn links back on for [ask]. */
@Composable
fun TurnOnCard(state: ShutDownUiState, ask: ResumeAsk, onEvent: (ShutDownEvent) -> Unit, modifier: Modifier = Modifier) {
    LinkCard(modifier.widthIn(max = 420.dp).testTag("e2e:shutDown.turnOnCard")) {
        Column(Modifier.padding(LinkTheme.spacing.s4), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            Text(stringResource(Res.string.shut_down_resume_title), style = MaterialTheme.typography.titleMedium)
            ask.target?.let { Text(it, style = MaterialTheme.typography.labelLarge) }
            Text(stringResource(Res.string.shut_down_resume_body), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
            state.untilMs?.let { Text(stringResource(Res.string.shut_down_banner_until, untilText(it)), style = MaterialTheme.typography.bodySmall) }
            Row(horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
                PillButton(text = stringResource(Res.string.shut_down_not_now), onClick = { onEvent(ShutDownEvent.NotNow) })
                PillButton(
                    text = stringResource(ask.action.turnOnLabel(ask.target != null)),
                    onClick = { onEvent(ShutDownEvent.TurnOn) },
                    modifier = Modifier.testTag("e2e:shutDown.turnOn"),
                    style = PillStyle.Primary,
                )
            }
        }
    }
}

/** The banner at the top of the home screen while links are off. */
@Composable
fun ShutDownBanner(state: ShutDownUiState, onEvent: (ShutDownEvent) -> Unit, modifier: Modifier = Modifier) {
    LinkCard(modifier.testTag("e2e:shutDown.banner")) {
        Column(Modifier.padding(LinkTheme.spacing.s4), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            val until = state.untilMs
            Text(
                if (until != null) stringResource(Res.string.shut_down_banner_until, untilText(until)) else stringResource(Res.string.shut_down_banner_title),
                style = MaterialTheme.typography.titleSmall,
            )
            Text(stringResource(Res.string.shut_down_banner_body), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodyMedium)
            PillButton(text = stringResource(Res.string.shut_down_turn_on), onClick = { onEvent(ShutDownEvent.TurnOn) }, style = PillStyle.Primary)
        }
    }
}

/** The Mac's shut-down dialogs: the card while it is open, the turn-on ask while one is pending. */
@Composable
fun ShutDownDialogs(state: ShutDownUiState, onEvent: (ShutDownEvent) -> Unit) {
    val ask = state.ask
    when {
        ask != null -> Dialog(onDismissRequest = { onEvent(ShutDownEvent.NotNow) }) { TurnOnCard(state, ask, onEvent) }
        state.confirming -> Dialog(onDismissRequest = { onEvent(ShutDownEvent.NotNow) }) { ShutDownCard(state, onEvent) }
    }
}

private val ShutDownSpan.label: StringResource
    get() = when (this) {
        ShutDownSpan.Hour -> Res.string.shut_down_for_hour
        ShutDownSpan.Morning -> Res.string.shut_down_until_morning
        ShutDownSpan.Tomorrow -> Res.string.shut_down_until_tomorrow
        ShutDownSpan.UntilOn -> Res.string.shut_down_until_on
    }

/** The turn-on button's text for this action: the longer one when the ask names a device. */
private fun LinkAction.turnOnLabel(named: Boolean): StringResource = when (this) {
    LinkAction.Connect -> if (named) Res.string.shut_down_to_connect else Res.string.shut_down_to_connect_any
    LinkAction.Open -> if (named) Res.string.shut_down_to_open else Res.string.shut_down_to_open_any
    LinkAction.RemoteScreen -> if (named) Res.string.shut_down_to_remote else Res.string.shut_down_to_remote_any
    LinkAction.Sound -> if (named) Res.string.shut_down_to_sound else Res.string.shut_down_to_sound_any
    LinkAction.BrowseFiles -> if (named) Res.string.shut_down_to_browse else Res.string.shut_down_to_browse_any
    LinkAction.Terminal -> if (named) Res.string.shut_down_to_terminal else Res.string.shut_down_to_terminal_any
    LinkAction.Extend -> if (named) Res.string.shut_down_to_extend else Res.string.shut_down_to_extend_any
    LinkAction.Mirror -> if (named) Res.string.shut_down_to_mirror else Res.string.shut_down_to_mirror_any
    LinkAction.Camera -> if (named) Res.string.shut_down_to_camera else Res.string.shut_down_to_camera_any
    LinkAction.Finder -> if (named) Res.string.shut_down_to_finder else Res.string.shut_down_to_finder_any
    LinkAction.Ring -> if (named) Res.string.shut_down_to_ring else Res.string.shut_down_to_ring_any
    LinkAction.SendFiles -> if (named) Res.string.shut_down_to_send else Res.string.shut_down_to_send_any
}

/** The time links come back on, in this device's time zone. */
private fun untilText(ms: Long): String =
    Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("EEE HH:mm"))
