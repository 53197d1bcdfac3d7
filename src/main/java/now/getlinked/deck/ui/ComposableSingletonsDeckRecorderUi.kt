/*
 * Holds fixed composable lambdas that each render one UI piece with canned input. Three render the
 * steps editor built from DeckEditorSamples.steps(), one renders a small text label, one a
 * centered lock icon, and two the permission card with different permission sets. Every callback
 * is an empty lambda wrapped in remember, so interactions do nothing and the same function
 * instance is kept across recompositions. The lambdas share no state, so each can be invoked on
 * its own inside any composition.
 */
package now.getlinked.deck.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.deck.application.DeckRecorderEvent
import now.getlinked.deck.ports.RecorderPermission
import now.getlinked.designsystem.DeckDp
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_rec_stops_too
import org.jetbrains.compose.resources.stringResource

@Suppress("ktlint")
internal object ComposableSingletonsDeckRecorderUi {
  /**
   * Passes the full sample state with maxVisibleSteps = 2 instead of the editor's default, so the
   * editor gets a limit below the sample's step count.
   */
  val lambda_575357143: @Composable (() -> Unit) = @Composable {
    val it = DeckEditorSamples.steps()
    val onEvent = remember<(DeckRecorderEvent) -> Unit> { {} }
    val onRecord = remember<() -> Unit> { {} }
    val onStopRecording = remember<() -> Unit> { {} }
    val onPlay = remember<() -> Unit> { {} }
    DeckStepsEditor(
      state = it,
      onEvent = onEvent,
      onRecord = onRecord,
      onStopRecording = onStopRecording,
      onPlay = onPlay,
      maxVisibleSteps = 2,
    )
  }

  val lambda_1512522380: @Composable (() -> Unit) = @Composable {
    // Copies the sample with an empty events list, so the editor gets no events while every other
    // field keeps its sample value.
    val it = DeckEditorSamples.steps().copy(events = emptyList())
    val onEvent = remember<(DeckRecorderEvent) -> Unit> { {} }
    val onRecord = remember<() -> Unit> { {} }
    val onStopRecording = remember<() -> Unit> { {} }
    val onPlay = remember<() -> Unit> { {} }
    DeckStepsEditor(
      state = it,
      onEvent = onEvent,
      onRecord = onRecord,
      onStopRecording = onStopRecording,
      onPlay = onPlay,
    )
  }

  val lambda_573475628: @Composable (() -> Unit) = @Composable {
    // Marks the sample as recording and turns on compact mode, so the recording flag and the
    // compact layout are rendered together.
    val it = DeckEditorSamples.steps().copy(isRecording = true)
    val onEvent = remember<(DeckRecorderEvent) -> Unit> { {} }
    val onRecord = remember<() -> Unit> { {} }
    val onStopRecording = remember<() -> Unit> { {} }
    val onPlay = remember<() -> Unit> { {} }
    DeckStepsEditor(
      state = it,
      onEvent = onEvent,
      onRecord = onRecord,
      onStopRecording = onStopRecording,
      onPlay = onPlay,
      compact = true,
    )
  }

  val lambda_686539774: @Composable (() -> Unit) = @Composable {
    Text(
      text = stringResource(Res.string.deck_rec_stops_too),
      modifier = Modifier.padding(horizontal = DeckDp.d10, vertical = DeckDp.d6),
      style = MaterialTheme.typography.bodySmall,
    )
  }

  val lambda_959207507: @Composable (() -> Unit) = @Composable {
    // The Box centers the icon, which is sized by DeckDp.d20; contentDescription is null, so
    // accessibility services treat the icon as decorative.
    Box(
      contentAlignment = Alignment.Center,
    ) {
      Icon(
        painter = painterResource(DesignSystemRes.drawable.ic_lock),
        contentDescription = null,
        modifier = Modifier.size(DeckDp.d20),
      )
    }
  }

  val lambda_minus_1365555645: @Composable (() -> Unit) = @Composable {
    // Requests both Accessibility and InputMonitoring and caps the card width at DeckDp.d540;
    // isWindows is left at the card's default.
    val current =
      setOf(
        RecorderPermission.Accessibility,
        RecorderPermission.InputMonitoring,
      )
    val it = current
    val current_1 =
      remember<() -> Unit> { {} }
    val it_1 = current_1
    val current_2 = Modifier.widthIn(max = DeckDp.d540)
    val modifier = current_2
    DeckRecordPermissionCard(
      permissions = it,
      onDismiss = it_1,
      modifier = modifier,
    )
  }

  val lambda_minus_1354987015: @Composable (() -> Unit) = @Composable {
    // Requests only InputMonitoring and passes isWindows = false explicitly, unlike the
    // two-permission card above.
    val current =
      setOf(RecorderPermission.InputMonitoring)
    val it = current
    val current_1 =
      remember<() -> Unit> { {} }
    val it_1 = current_1
    val current_2 = Modifier.widthIn(max = DeckDp.d540)
    val modifier = current_2
    DeckRecordPermissionCard(
      permissions = it,
      onDismiss = it_1,
      modifier = modifier,
      isWindows = false,
    )
  }
}
