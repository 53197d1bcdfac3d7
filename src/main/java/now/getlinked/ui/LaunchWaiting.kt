/*
 * Renders the launch frame as an empty Wallpaper tagged for end-to-end tests. A private helper
 * places that frame inside PreviewOnScreen for one PreviewScreen, and six preview functions call
 * the helper, one per screen shape.
 */
package now.getlinked.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Wallpaper
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Neutral frame shown while the app is launching. It is a plain wallpaper with no logic of its own.
 */
@Composable
fun LaunchWaiting(modifier: Modifier = Modifier) {
    // The test tag is added to the caller's modifier, so any modifier passed in still applies and
    // tests can locate the frame by that tag.
    Wallpaper(
        modifier.testTag("e2e:launch.waiting"),
        true,
    ) {}
}

/**
 * Every preview goes through this helper, so each screen shape renders the same default-modifier
 * call.
 */
@Composable
private fun LaunchWaitingOn(screen: PreviewScreen) {
    PreviewOnScreen(screen, false) {
        LaunchWaiting()
    }
}

/**
 * The previews differ only in which PreviewScreen they pass.
 */
@Preview
@Composable
private fun LaunchWaitingIPhonePreview() = LaunchWaitingOn(screen = PreviewScreen.IPhone)

@Preview
@Composable
private fun LaunchWaitingIPhoneLandscapePreview() =
    LaunchWaitingOn(screen = PreviewScreen.IPhoneLandscape)

@Preview
@Composable
private fun LaunchWaitingIPadPortraitPreview() = LaunchWaitingOn(screen = PreviewScreen.IPadPortrait)

@Preview
@Composable
private fun LaunchWaitingIPadLandscapePreview() = LaunchWaitingOn(screen = PreviewScreen.IPadLandscape)

@Preview
@Composable
private fun LaunchWaitingIPadSplitPreview() = LaunchWaitingOn(screen = PreviewScreen.IPadSplit)

@Preview
@Composable
private fun LaunchWaitingSmallPhonePreview() = LaunchWaitingOn(screen = PreviewScreen.SmallPhone)
