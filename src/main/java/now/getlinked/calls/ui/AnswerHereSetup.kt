/*
 * Renders a card that guides the user through three steps to answer calls on this device: pair
 * with the phone, allow Bluetooth, then allow the microphone. AnswerHereSetupCard only reads
 * AnswerHereSetupUiState and holds no state of its own. It reports whether the card is on screen
 * through Shown events tied to state.id, and passes button taps to onEvent as AnswerHereSetupEvent
 * values. Step draws one row and hides its button once the step is done. AllowButton chooses its
 * label from the permission status, and the previews pass fixed states through GuidePreview.
 */
package now.getlinked.calls.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.calls.domain.HandsFreeCheck
import now.getlinked.calls.domain.HandsFreeSetup
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.IconAvatar
import now.getlinked.designsystem.components.Avatar
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.CardHeader
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_check
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.answer_here_body
import now.getlinked.ui.resources.answer_here_open_bluetooth
import now.getlinked.ui.resources.answer_here_ready
import now.getlinked.ui.resources.answer_here_step_bluetooth
import now.getlinked.ui.resources.answer_here_step_bluetooth_body
import now.getlinked.ui.resources.answer_here_step_microphone
import now.getlinked.ui.resources.answer_here_step_microphone_body
import now.getlinked.ui.resources.answer_here_step_pair
import now.getlinked.ui.resources.answer_here_step_pair_body
import now.getlinked.ui.resources.answer_here_step_pair_unknown
import now.getlinked.ui.resources.answer_here_title
import now.getlinked.ui.resources.answer_here_unsupported
import now.getlinked.ui.resources.permissions_allow
import now.getlinked.ui.resources.permissions_open_settings
import org.jetbrains.compose.resources.stringResource

/**
 * The check icon and the numbered avatar share this size, so a row's leading slot keeps the same
 * width whether or not the step is done.
 */
private val StepSize = LinkSpacing.s8

/** Guide for answering calls on this device: pair the phone, then allow Bluetooth and the microphone. */
@Composable
fun AnswerHereSetupCard(
  state: AnswerHereSetupUiState,
  onEvent: (AnswerHereSetupEvent) -> Unit,
  modifier: Modifier = Modifier,
) {
  // The effect below calls the latest onEvent through this without restarting when the caller
  // passes a new lambda. If onEvent were a key, each new lambda would send an extra Shown(false)
  // and Shown(true) pair.
  val events by rememberUpdatedState(onEvent)

  // Keyed on state.id, so a new id first disposes the old effect, sending Shown(offered = false),
  // and then sends Shown(offered = true). Leaving composition also sends false, so every true is
  // followed by a false.
  DisposableEffect(state.id) {
    events(AnswerHereSetupEvent.Shown(offered = true))

    onDispose { events(AnswerHereSetupEvent.Shown(offered = false)) }
  }

  val check = state.check

  TonalCard(modifier = modifier) {
    CardHeader(title = stringResource(Res.string.answer_here_title))

    Text(
      text = when (state.setup) {
        HandsFreeSetup.Ready -> stringResource(Res.string.answer_here_ready, state.phone)
        HandsFreeSetup.Unsupported -> stringResource(Res.string.answer_here_unsupported)
        else -> stringResource(Res.string.answer_here_body, state.phone)
      },
      style = MaterialTheme.typography.bodyMedium,
      color = LinkTheme.colors.text2,
      modifier = Modifier.padding(horizontal = LinkTheme.density.rowPaddingHorizontal, vertical = LinkTheme.spacing.s2),
    )

    // Unsupported devices get no steps.
    if (state.setup == HandsFreeSetup.Unsupported) {
      // Gives the same bottom gap as the spacer at the end of the steps, because this branch
      // returns before reaching it.
      Spacer(Modifier.height(LinkTheme.spacing.s2))

      // Leaves only the TonalCard content lambda, so the card still draws with its header and text
      // but without steps.
      return@TonalCard
    }

    // Used twice: it marks step 2 as done, and it decides whether step 1 can show bluetoothName.
    val bluetooth = check.bluetooth == HandsFreeCheck.Permission.Allowed

    Step(
      number = 1,
      title = stringResource(Res.string.answer_here_step_pair, state.phone),
      body = if (bluetooth) {
        // bluetoothName appears only when Bluetooth is Allowed. Otherwise the body below uses the
        // generic text.
        stringResource(Res.string.answer_here_step_pair_body, state.bluetoothName)
      } else {
        stringResource(Res.string.answer_here_step_pair_unknown)
      },
      done = check.paired,
      action = {
        PillButton(
          label = stringResource(Res.string.answer_here_open_bluetooth),
          onClick = { onEvent(AnswerHereSetupEvent.OpenBluetoothSettings) },
          style = PillStyle.Tonal,
          size = LinkTheme.density.smallControl,
        )
      },
    )

    RowDivider()

    // This step counts as done only for Allowed, so both NotAsked and Denied still show
    // AllowButton.
    Step(
      number = 2,
      title = stringResource(Res.string.answer_here_step_bluetooth),
      body = stringResource(Res.string.answer_here_step_bluetooth_body),
      done = bluetooth,
      action = {
        AllowButton(permission = check.bluetooth) { onEvent(AnswerHereSetupEvent.AllowBluetooth) }
      },
    )

    RowDivider()

    // Works like step 2, but for the microphone permission and AllowMicrophone.
    Step(
      number = 3,
      title = stringResource(Res.string.answer_here_step_microphone),
      body = stringResource(Res.string.answer_here_step_microphone_body),
      done = check.microphone == HandsFreeCheck.Permission.Allowed,
      action = {
        AllowButton(permission = check.microphone) { onEvent(AnswerHereSetupEvent.AllowMicrophone) }
      },
    )

    Spacer(Modifier.height(LinkTheme.spacing.s2))
  }
}

/**
 * Once done, the row shows a check mark in place of its number and drops its action. A step that
 * is not done shows its number as avatar initials, so number 2 appears as "2".
 */
@Composable
private fun Step(
  number: Int,
  title: String,
  body: String,
  done: Boolean,
  action: @Composable () -> Unit,
) {
  ListRow(
    title = title,
    body = body,
    leading = {
      if (done) {
        IconAvatar(
          painter = painterResource(now.getlinked.designsystem.resources.Res.drawable.ic_check),
          background = MaterialTheme.colorScheme.primary,
          tint = MaterialTheme.colorScheme.onPrimary,
          size = StepSize,
          iconSize = LinkSpacing.s4_5,
          shape = LinkTheme.shapes.pill,
        )
      } else {
        Avatar(initials = number.toString(), size = StepSize)
      }
    },
    action = if (done) null else action,
  )
}

/**
 * Denied shows the open-settings label, and any other status shows the allow label. onClick is the
 * same in both cases, so the caller's handler decides what happens.
 */
@Composable
private fun AllowButton(
  permission: HandsFreeCheck.Permission,
  onClick: () -> Unit,
) {
  PillButton(
    label = stringResource(
      if (permission == HandsFreeCheck.Permission.Denied) Res.string.permissions_open_settings else Res.string.permissions_allow
    ),
    onClick = onClick,
    style = PillStyle.Tonal,
    size = LinkTheme.density.smallControl,
  )
}

/**
 * Draws the card at Pointer density on a Wallpaper that is readingWidth minus s10 wide. onEvent
 * does nothing here, so Shown events go nowhere.
 */
@Composable
private fun GuidePreview(state: AnswerHereSetupUiState) {
  LinkTheme(density = LinkDensity.Pointer) {
    Wallpaper(
      modifier = Modifier
        .width(LinkSizes.readingWidth - LinkSpacing.s10)
        .padding(LinkTheme.spacing.s5),
    ) {
      AnswerHereSetupCard(state = state, onEvent = {})
    }
  }
}

/**
 * Base state for the previews, with both permissions NotAsked, so steps 2 and 3 show allow
 * buttons.
 */
private val previewGuide = AnswerHereSetupUiState(
  id = "ee01", phone = "Pixel 10 Pro Fold", bluetoothName = "Alex's Fold",
  check = HandsFreeCheck(true, HandsFreeCheck.Permission.NotAsked, HandsFreeCheck.Permission.NotAsked, false),
)

/**
 * Shows the base state unchanged.
 */
@Preview
@Composable
private fun AnswerHereSetupNotStartedPreview() = GuidePreview(previewGuide)

/** Paired, with the microphone denied. */
@Preview
@Composable
private fun AnswerHereSetupMicrophonePreview() = GuidePreview(
  previewGuide.copy(check = previewGuide.check.copy(bluetooth = HandsFreeCheck.Permission.Allowed, microphone = HandsFreeCheck.Permission.Denied, paired = true)),
)

/**
 * Both permissions are Allowed, so steps 2 and 3 show check marks and no buttons.
 */
@Preview
@Composable
private fun AnswerHereSetupReadyPreview() = GuidePreview(
  previewGuide.copy(
    check = HandsFreeCheck(
      true, HandsFreeCheck.Permission.Allowed, HandsFreeCheck.Permission.Allowed,
      true,
    )
  ),
)

/**
 * Uses HandsFreeCheck.UNSUPPORTED as the check, which shows the card without steps when the
 * state's setup is Unsupported.
 */
@Preview
@Composable
private fun AnswerHereSetupUnsupportedPreview() = GuidePreview(previewGuide.copy(check = HandsFreeCheck.UNSUPPORTED))
