/*
 * The deck recorder's own pieces: the pill that floats over the Mac while steps are recorded,
 * and the card that asks for the permissions recording needs. Both only draw the
 * DeckRecorderUiState they are given and send DeckRecorderEvents back.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.application.DeckRecorderUiState
import now.getlinked.deck.application.RecorderPhase
import now.getlinked.deck.ports.RecorderPermission
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_rec_open_features
import now.getlinked.ui.resources.deck_rec_pause
import now.getlinked.ui.resources.deck_rec_permission_accessibility
import now.getlinked.ui.resources.deck_rec_permission_body
import now.getlinked.ui.resources.deck_rec_permission_both
import now.getlinked.ui.resources.deck_rec_permission_input
import now.getlinked.ui.resources.deck_rec_permission_title
import now.getlinked.ui.resources.deck_rec_pill
import now.getlinked.ui.resources.deck_rec_pill_paused
import now.getlinked.ui.resources.deck_rec_resume
import now.getlinked.ui.resources.deck_rec_steps_many
import now.getlinked.ui.resources.deck_rec_steps_one
import now.getlinked.ui.resources.deck_rec_stop
import org.jetbrains.compose.resources.stringResource

/** "m:ss" of a recording's elapsed time. */
internal fun recordingClock(elapsedMs: Long): String {
    val seconds = (elapsedMs / 1000).coerceAtLeast(0)
    return "${seconds / 60}:${(seconds % 60).toString().padStart(2, '0')}"
}

/**
 * The recording pill: a red dot, what the recorder is doing, the steps so far and the elapsed
 * time, with Pause or Resume and Stop.
 */
@Composable
fun DeckRecordingPill(
    state: DeckRecorderUiState,
    onEvent: (DeckRecorderEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val paused = state.phase == RecorderPhase.Paused
    val steps = state.steps.size
    Surface(
        modifier = modifier.testTag("deck.recordingPill"),
        shape = RoundedCornerShape(percent = 50),
        color = LinkTheme.colors.surfaceHigh,
        shadowElevation = DeckDp.d6,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = DeckDp.d20, vertical = DeckDp.d6),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(DeckDp.d10),
        ) {
            // The dot stays red while recording and turns grey while paused.
            Box(
                Modifier
                    .size(DeckDp.d10)
                    .background(if (paused) LinkTheme.colors.text3 else LinkTheme.colors.danger, CircleShape),
            )
            Column(Modifier.weight(1f)) {
                Text(
                    text = stringResource(if (paused) Res.string.deck_rec_pill_paused else Res.string.deck_rec_pill),
                    style = MaterialTheme.typography.labelLarge,
                )
                Text(
                    text = (if (steps == 1) stringResource(Res.string.deck_rec_steps_one)
                    else stringResource(Res.string.deck_rec_steps_many, steps.toString())) +
                        " · " + recordingClock(state.elapsedMs),
                    style = MaterialTheme.typography.bodySmall,
                    color = LinkTheme.colors.text2,
                )
            }
            PillButton(
                text = stringResource(if (paused) Res.string.deck_rec_resume else Res.string.deck_rec_pause),
                onClick = { onEvent(if (paused) DeckRecorderEvent.Resume else DeckRecorderEvent.Pause) },
                style = PillStyle.Tonal,
            )
            PillButton(
                text = stringResource(Res.string.deck_rec_stop),
                onClick = { onEvent(DeckRecorderEvent.Stop) },
                style = PillStyle.Danger,
            )
        }
    }
}

/** Asks for the permissions in [missing] that recording needs, with a way to the Features page. */
@Composable
fun DeckRecordPermissionCard(
    missing: Set<RecorderPermission>,
    onOpenFeatures: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val which = when {
        missing.size > 1 -> Res.string.deck_rec_permission_both
        RecorderPermission.InputMonitoring in missing -> Res.string.deck_rec_permission_input
        else -> Res.string.deck_rec_permission_accessibility
    }
    TonalCard(modifier = modifier) {
        Text(stringResource(Res.string.deck_rec_permission_title), style = MaterialTheme.typography.titleSmall)
        Text(
            text = stringResource(Res.string.deck_rec_permission_body) + ": " + stringResource(which),
            style = MaterialTheme.typography.bodyMedium,
            color = LinkTheme.colors.text2,
        )
        PillButton(
            text = stringResource(Res.string.deck_rec_open_features),
            onClick = onOpenFeatures,
            modifier = Modifier.align(Alignment.End),
            style = PillStyle.Primary,
        )
    }
}
