/*
 * The call card and the Calls page. CallCard shows one live call: who is calling on which phone,
 * how long it has run, and the buttons the call offers (answer, decline, mute, hang up), the audio
 * routes and, while it rings, the answer-here button. CallsPane shows a phone's live call above
 * its recent calls, each with a button to call back; when the feature is blocked, the
 * feature-access card leads. Every tap goes out as a CallsEvent.
 */
package now.getlinked.calls.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.access.ui.FeatureAccessCard
import now.getlinked.calls.domain.AnswerHereButton
import now.getlinked.calls.domain.Call
import now.getlinked.calls.domain.CallButton
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardHeader
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.calls_answer
import now.getlinked.ui.resources.calls_answer_here
import now.getlinked.ui.resources.calls_answer_here_connecting
import now.getlinked.ui.resources.calls_answer_here_failed
import now.getlinked.ui.resources.calls_answer_here_set_up
import now.getlinked.ui.resources.calls_call_back
import now.getlinked.ui.resources.calls_decline
import now.getlinked.ui.resources.calls_hang_up
import now.getlinked.ui.resources.calls_incoming
import now.getlinked.ui.resources.calls_missed
import now.getlinked.ui.resources.calls_mute
import now.getlinked.ui.resources.calls_none
import now.getlinked.ui.resources.calls_on_device
import now.getlinked.ui.resources.calls_on_hold
import now.getlinked.ui.resources.calls_outgoing
import now.getlinked.ui.resources.calls_recents
import now.getlinked.ui.resources.calls_title
import now.getlinked.ui.resources.calls_unmute
import now.getlinked.ui.resources.calls_video
import org.jetbrains.compose.resources.stringResource

/** One live call's card. */
@Composable
fun CallCard(state: CallCardUiState, onEvent: (CallsEvent) -> Unit, modifier: Modifier = Modifier) {
    TonalCard(modifier.width(LinkSizes.readingWidth).testTag("e2e:call.card")) {
        CallBody(state.call, state.deviceName, onEvent)
    }
}

/** The words and buttons of [call] on [deviceName]. */
@Composable
private fun CallBody(call: CallUiState, deviceName: String?, onEvent: (CallsEvent) -> Unit) {
    val spacing = LinkTheme.spacing
    Column(verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
        Text(
            stringResource(if (call.incoming) Res.string.calls_incoming else Res.string.calls_outgoing) +
                (deviceName?.let { " · " + stringResource(Res.string.calls_on_device, it) } ?: ""),
            style = MaterialTheme.typography.labelMedium,
            color = LinkTheme.colors.text2,
        )
        Text(call.caller, style = MaterialTheme.typography.titleMedium)
        // The elapsed time, then what holds the call, on one line under the caller.
        val notes = listOfNotNull(
            call.number?.takeIf { it != call.caller },
            call.elapsedText,
            if (call.onHold) stringResource(Res.string.calls_on_hold) else null,
            if (call.videoOn) stringResource(Res.string.calls_video) else null,
        )
        if (notes.isNotEmpty()) {
            Text(notes.joinToString(" · "), style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
        }
        if (call.routeOptions.size > 1) {
            Segmented(
                options = call.routeOptions,
                selectedIndex = call.selectedRoute ?: -1,
                onSelect = { onEvent(CallsEvent.Route(call.id, it)) },
                compact = true,
            )
        }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(spacing.s2), verticalArrangement = Arrangement.spacedBy(spacing.s2)) {
            call.answerButton?.let { AnswerHere(it) { onEvent(CallsEvent.AnswerHere(call.id)) } }
            if (CallButton.Decline in call.buttons) {
                PillButton(stringResource(Res.string.calls_decline), { onEvent(CallsEvent.Decline(call.id)) }, style = PillStyle.Danger)
            }
            if (CallButton.Mute in call.buttons) {
                PillButton(
                    stringResource(if (call.muted) Res.string.calls_unmute else Res.string.calls_mute),
                    { onEvent(CallsEvent.Mute(call.id, !call.muted)) },
                    style = PillStyle.Tonal,
                )
            }
            if (CallButton.HangUp in call.buttons) {
                PillButton(stringResource(Res.string.calls_hang_up), { onEvent(CallsEvent.HangUp(call.id)) }, style = PillStyle.Danger)
            }
            if (CallButton.Answer in call.buttons) {
                PillButton(stringResource(Res.string.calls_answer), { onEvent(CallsEvent.Answer(call.id)) }, style = PillStyle.Primary)
            }
        }
    }
}

/** The answer-here button in its [stage]: set up, ready, connecting (busy) or failed (try again). */
@Composable
private fun AnswerHere(stage: AnswerHereButton, onClick: () -> Unit) {
    val label = when (stage) {
        AnswerHereButton.SetUp -> Res.string.calls_answer_here_set_up
        AnswerHereButton.Ready -> Res.string.calls_answer_here
        AnswerHereButton.Connecting -> Res.string.calls_answer_here_connecting
        AnswerHereButton.Failed -> Res.string.calls_answer_here_failed
    }
    PillButton(
        stringResource(label),
        onClick,
        Modifier.testTag("e2e:call.answerHere"),
        style = PillStyle.Tonal,
        busy = stage == AnswerHereButton.Connecting,
    )
}

/** A phone's Calls page; [top] draws under its title (the Mac's answer-here guide). */
@Composable
fun CallsPane(state: CallsUiState, onEvent: (CallsEvent) -> Unit, modifier: Modifier = Modifier, top: @Composable () -> Unit = {}) {
    val spacing = LinkTheme.spacing
    Column(
        modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(spacing.s5).testTag("e2e:calls.pane"),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
    ) {
        Text(stringResource(Res.string.calls_title), style = MaterialTheme.typography.headlineSmall)
        top()
        state.feature?.let { FeatureAccessCard(it, { event -> onEvent(CallsEvent.Access(event)) }) }
        state.activeCall?.let { call -> TonalCard { CallBody(call, state.deviceName, onEvent) } }
        TonalCard {
            CardHeader(title = stringResource(Res.string.calls_recents))
            if (state.recents.isEmpty()) {
                Text(stringResource(Res.string.calls_none), style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2)
            }
            state.recents.forEach { RecentRow(it, onEvent) }
        }
    }
}

/** One recent call, with a button that calls the number back. */
@Composable
private fun RecentRow(call: Call, onEvent: (CallsEvent) -> Unit) {
    val missed = call.type == "missed"
    ListRow(
        title = call.name ?: call.number,
        subtitle = listOfNotNull(
            if (missed) stringResource(Res.string.calls_missed) else null,
            call.name?.let { call.number },
        ).joinToString(" · ").ifEmpty { null },
        action = {
            PillButton(
                stringResource(Res.string.calls_call_back),
                { onEvent(CallsEvent.Dial(call.number)) },
                style = PillStyle.Tonal,
                size = LinkTheme.density.smallControl,
            )
        },
    )
}
