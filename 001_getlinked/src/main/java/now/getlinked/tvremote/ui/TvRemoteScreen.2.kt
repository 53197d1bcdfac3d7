/*
 * Compose previews that render the remote screen or the see-the-TV view in fixed states. Every
 * preview goes through ScreenPreview, which applies the touch-density theme. When a view state is
 * given, ScreenPreview draws only TvViewScreen, so the remote state passed alongside it does not
 * show. Each variant is made by copying the shared sample states.
 */
package now.getlinked.tvremote.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.tvremote.domain.TvKeysLimit
import now.getlinked.tvview.domain.TvViewPhase
import now.getlinked.tvview.domain.TvViewRefusal
import now.getlinked.tvview.ui.TvViewUiState
import now.getlinked.tvview.ui.sampleTvView
import org.jetbrains.compose.ui.tooling.preview.Preview

// Wraps a preview in the touch-density theme; shows the see-the-TV view when one is given.
@Composable
private fun ScreenPreview(state: TvRemoteUiState, expanded: Boolean = false, view: TvViewUiState? = null) { LinkTheme(LinkDensity.Touch) { if (view != null) TvViewScreen(view) else TvRemoteScreen(state, {}, {}, {}, {}, {}, expanded = expanded) } }

/**
 * Baseline: the unchanged sample remote, with no-op callbacks and the sheet collapsed.
 */
@Preview @Composable private fun TvRemoteScreenPreview() = ScreenPreview(sampleTvRemote())
/**
 * Limits the keys to FocusOnly so the reduced key set can be checked.
 */
@Preview @Composable private fun TvRemoteScreenFocusOnlyPreview() = ScreenPreview(
    sampleTvRemote().copy(keysLimit = TvKeysLimit.FocusOnly),
)
/**
 * Passes expanded = true to TvRemoteScreen; it takes effect only because no view state is given.
 */
@Preview @Composable private fun TvRemoteScreenSheetOpenPreview() = ScreenPreview(sampleTvRemote(), expanded = true)

// Known power state, off and on.
@Preview @Composable private fun TvRemoteScreenPowerOffPreview() = ScreenPreview(sampleTvRemote().copy(tvPoweredOn = false))
@Preview @Composable private fun TvRemoteScreenPowerOnPreview() = ScreenPreview(sampleTvRemote().copy(tvPoweredOn = true))

// A guest on a shared device: the shared-by note says whose living room they are in.
@Preview @Composable private fun TvRemoteGuestSeeTheTvPreview() = ScreenPreview(
    sampleTvRemote().copy(sharedBy = TvSharedBy("Alex Morgan")),
    view = sampleTvView(phase = TvViewPhase.Showing(1920, 1080)),
)

/**
 * Sample view with its default phase.
 */
@Preview @Composable private fun TvRemoteSeeTheTvPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(),
)

/**
 * A 1920 by 1080 picture with verifiedChannel set.
 */
@Preview @Composable private fun TvRemoteSeeTheTvPicturePreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.Showing(1920, 1080), verifiedChannel = true),
)

/**
 * The same picture, but verifiedChannel keeps its sample default.
 */
@Preview @Composable private fun TvRemoteSeeTheTvPictureNoNotePreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.Showing(1920, 1080)),
)

/**
 * The phase before any frame arrives, while waiting on the TV.
 */
@Preview @Composable private fun TvRemoteSeeTheTvWaitingPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.WaitingOnTv),
)

// The TV declined the request.
@Preview @Composable private fun TvRemoteSeeTheTvDeclinedPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.Refused(TvViewRefusal.Declined)),
)

/**
 * Refusal with NotCovered instead of Declined.
 */
@Preview @Composable private fun TvRemoteSeeTheTvNotCoveredPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(phase = TvViewPhase.Refused(TvViewRefusal.NotCovered)),
)

/**
 * Sets only needsPro and leaves the phase at its sample default.
 */
@Preview @Composable private fun TvRemoteSeeTheTvNeedsProPreview() = ScreenPreview(
    sampleTvRemote(),
    view = sampleTvView(needsPro = true),
)
