/*
 * Compose previews that render the phone home screen and its shutdown flow on a fixed set of
 * preview screen sizes. Each shutdown preview picks a PreviewScreen and a ShutDownUiState and
 * passes them to PhoneHomeShutDownOn. That function wraps PhoneHomeShutDown in PreviewOnScreen and
 * sets every callback to a no-op. The confirmation previews also pass an overlay that is drawn
 * over the shutdown content.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.domain.UntilTime
import now.getlinked.link.ui.shutdown.ShutDownPlace
import now.getlinked.link.ui.shutdown.ShutDownUiState
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * The three iPad previews share iosHostPreview and differ only in their PreviewScreen, so one
 * layout can be compared in portrait, landscape and split.
 */
@Preview
@Composable
private fun PhoneHomeOnIPadPortraitPreview() =
    PhoneHomeOn(PreviewScreen.IPadPortrait, iosHostPreview)

@Preview
@Composable
private fun PhoneHomeOnIPadLandscapePreview() =
    PhoneHomeOn(PreviewScreen.IPadLandscape, iosHostPreview)

@Preview
@Composable
private fun PhoneHomeOnIPadSplitPreview() =
    PhoneHomeOn(PreviewScreen.IPadSplit, iosHostPreview)

// Shows the shutdown flow inside a preview frame for the given screen, with an optional overlay.
@Composable
internal fun PhoneHomeShutDownOn(
    screen: PreviewScreen,
    shutDown: ShutDownUiState? = ShutDownUiState(running = true),
    overlay: (@Composable BoxScope.() -> Unit)? = null,
) = PreviewOnScreen(screen, false) {
    // Every handler is an empty lambda, so taps in interactive preview change nothing and the
    // frame only ever shows the state passed in.
    PhoneHomeShutDown(
        shutDown = shutDown,
        onShutDownItemTapped = {},
        onConfirmShutDown = {},
        onCancelShutDown = {},
        onConfirmShutDownUntil = {},
        onWhenTappedAt = {},
        onWhenReset = {},
        onWhenFingerOnChange = {},
        onWhenMoonTapped = {},
        onBackdropTapped = {},
        onShutDownResumed = {},
        modifier = Modifier.fillMaxSize(),
        overlay = overlay,
    )
}

/**
 * Passes a default ShutDownUiState instead of the running default, which shows the screen before
 * shutdown starts.
 */
@Preview
@Composable
private fun PhoneHomePowerButtonPreview() =
    PhoneHomeShutDownOn(
        PreviewScreen.FoldCover,
        ShutDownUiState(),
    )

/**
 * This preview and the next three keep the default running state and vary only the screen.
 */
@Preview
@Composable
private fun PhoneHomeShutDownOnSmallPhonePreview() =
    PhoneHomeShutDownOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun PhoneHomeShutDownOnFoldCoverPreview() =
    PhoneHomeShutDownOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun PhoneHomeShutDownOnFoldInnerPreview() =
    PhoneHomeShutDownOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun PhoneHomeShutDownOnPhoneLandscapePreview() =
    PhoneHomeShutDownOn(PreviewScreen.PhoneLandscape)

/**
 * Passing any state replaces the default entirely, so running = true has to be restated next to
 * ShutDownPlace.Device.
 */
@Preview
@Composable
private fun PhoneHomeShutDownOnDevicePortraitPreview() =
    PhoneHomeShutDownOn(
        PreviewScreen.DevicePortrait,
        ShutDownUiState(running = true, place = ShutDownPlace.Device),
    )

@Preview
@Composable
private fun PhoneHomeShutDownOnDevicePreview() =
    PhoneHomeShutDownOn(
        PreviewScreen.Device,
        ShutDownUiState(running = true, place = ShutDownPlace.Device),
    )

/**
 * Adds an UntilTime to the running state so the until layout is rendered.
 */
@Preview
@Composable
private fun PhoneHomeShutDownUntilPreview() =
    PhoneHomeShutDownOn(
        PreviewScreen.FoldCover,
        ShutDownUiState(running = true, until = UntilTime(18, 30, false)),
    )

/**
 * Sets confirming and draws ConfirmShutDown in a PreviewCard overlay, while running keeps its
 * false default.
 */
@Preview
@Composable
private fun PhoneHomeShutDownConfirmPreview() =
    PhoneHomeShutDownOn(
        PreviewScreen.FoldCover,
        ShutDownUiState(confirming = true),
        overlay = { PreviewCard { ConfirmShutDown(true, {}, {}) } },
    )

/**
 * Uses the same confirming state, but passes false as the first argument of ConfirmShutDown, so
 * each value of that flag gets a preview.
 */
@Preview
@Composable
private fun PhoneHomeShutDownConfirmOnSmallPhonePreview() =
    PhoneHomeShutDownOn(
        PreviewScreen.SmallPhone,
        ShutDownUiState(confirming = true),
        overlay = {
            PreviewCard { ConfirmShutDown(false, {}, {}) }
        },
    )
