/*
 * Compose pieces for the cameras page: a warning card on a warning-tinted surface, and a wrapper
 * that turns the space bar into push-to-talk. The wrapper reads state.talk. While its space flag
 * is set, the wrapper requests focus and intercepts key events. Pressing space sends
 * CamerasEvent.Talk(true) and releasing it sends Talk(false).
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme

/** The "looking off" warning card; its content hands [onChoose] to the user. */
@Composable
private fun LookingOffCard(onChoose: () -> Unit, modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    val colors = LinkTheme.colors
    Surface(
        modifier = modifier.fillMaxWidth().testTag("e2e:cameras.lookingOff"),
        shape = LinkTheme.shapes.card,
        color = colors.warningTint,
        content = { LookingOffCardContent(spacing, colors, onChoose) }
    )
}

/** Fills the space around [content]; while the talk bar wants the space key, it takes focus and
 *  holding space sends [CamerasEvent.Talk]. */
@Composable
private fun TalkOnSpace(state: CamerasUiState, onEvent: (CamerasEvent) -> Unit, modifier: Modifier, content: @Composable () -> Unit) {
    val focus = remember { FocusRequester() }
    val talk = state.talk
    val space = talk?.space == true
    // Keyed on space, so focus is requested once each time the flag turns on. runCatching keeps a
    // failed request from crashing the effect.
    LaunchedEffect(space) {
        if (space) runCatching { focus.requestFocus() }
    }
    val focusMods = if (space) {
        val focusMod = Modifier.focusRequester(focus)
        // The space key only talks while talking is allowed; otherwise the event passes on.
        val onKey = remember(talk, onEvent) {
            { e: KeyEvent ->
                if (talk?.allowed == true && e.key == Key.Spacebar) {
                    when (e.type) {
                        KeyEventType.KeyDown -> {
                            // Held keys repeat KeyDown, and this check stops Talk(true) being sent
                            // again once talking.
                            if (!talk.talking) onEvent(CamerasEvent.Talk(true))
                        }
                        KeyEventType.KeyUp -> {
                            // Release always sends Talk(false), even when not talking.
                            onEvent(CamerasEvent.Talk(false))
                        }
                    }
                    // Returning true consumes space, so focused children never see it.
                    true
                } else {
                    false
                }
            }
        }
        // focusable makes the box a focus target, so requestFocus can land here.
        focusMod.onPreviewKeyEvent(onKey).focusable()
    } else Modifier
    Box(modifier.fillMaxSize().then(focusMods)) { content() }
}
