/*
 * Declares design-time previews of the TV remote screen, each a private composable that forwards
 * to the shared TvRemoteOn helper with a PreviewScreen device preset and, optionally, an expanded
 * flag, a ShowScreenUi state or a sample TV view. The functions hold no state and call nothing but
 * that helper, so each preview stands alone and they need no order.
 */
package now.getlinked.tvremote.ui

import androidx.compose.runtime.Composable
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.screen.ui.ShowScreenPhase
import now.getlinked.screen.ui.ShowScreenUi
import now.getlinked.tvview.domain.TvViewPhase
import now.getlinked.tvview.ui.sampleTvView
import org.jetbrains.compose.ui.tooling.preview.Preview

// Previews that render the remote screen in several device layouts.
@Preview
@Composable
private fun TvRemoteOnIPhonePreview() =
    TvRemoteOn(PreviewScreen.IPhone)

@Preview
@Composable
private fun TvRemoteOnSmallPhonePreview() =
    TvRemoteOn(PreviewScreen.SmallPhone)

@Preview
@Composable
private fun TvRemoteOnFoldCoverPreview() =
    TvRemoteOn(PreviewScreen.FoldCover)

@Preview
@Composable
private fun TvRemoteOnFoldInnerPreview() =
    TvRemoteOn(PreviewScreen.FoldInner)

@Preview
@Composable
private fun TvRemoteOnPhoneLandscapePreview() =
    TvRemoteOn(PreviewScreen.PhoneLandscape)

/**
 * Same landscape preset as the preview above, but with expanded set to true; it is the only
 * preview here that passes that flag.
 */
@Preview
@Composable
private fun TvRemoteSheetOpenOnPhoneLandscapePreview() =
    TvRemoteOn(PreviewScreen.PhoneLandscape, expanded = true)

/**
 * Pairs the landscape layout with a ShowScreenUi in the Showing phase, so the screen is drawn with
 * that state active.
 */
@Preview
@Composable
private fun TvRemoteShowScreenOnPhoneLandscapePreview() =
    TvRemoteOn(
        PreviewScreen.PhoneLandscape,
        showScreen = ShowScreenUi(ShowScreenPhase.Showing)
    )

/**
 * Each see-the-TV preview passes a sample view in the Showing phase sized 1920 by 1080, a 16:9
 * frame, to check how each preset fits it.
 */
@Preview
@Composable
private fun TvRemoteSeeTheTvOnIPhonePreview() =
    TvRemoteOn(
        PreviewScreen.IPhone,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

@Preview
@Composable
private fun TvRemoteSeeTheTvOnIPadLandscapePreview() =
    TvRemoteOn(
        PreviewScreen.IPadLandscape,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

/**
 * Unlike the other see-the-TV previews, this one asks sampleTvView for landscape = true on the
 * small phone preset.
 */
@Preview
@Composable
private fun TvRemoteSeeTheTvOnSmallPhonePreview() =
    TvRemoteOn(
        PreviewScreen.SmallPhone,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080), landscape = true)
    )

@Preview
@Composable
private fun TvRemoteSeeTheTvOnFoldCoverPreview() =
    TvRemoteOn(
        PreviewScreen.FoldCover,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

@Preview
@Composable
private fun TvRemoteSeeTheTvOnFoldInnerPreview() =
    TvRemoteOn(
        PreviewScreen.FoldInner,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

@Preview
@Composable
private fun TvRemoteSeeTheTvOnPhoneLandscapePreview() =
    TvRemoteOn(
        PreviewScreen.PhoneLandscape,
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )

/**
 * Uses the WaitingOnTv phase, which carries no size, in place of Showing.
 */
@Preview
@Composable
private fun TvRemoteSeeTheTvWaitingOnSmallPhonePreview() =
    TvRemoteOn(
        PreviewScreen.SmallPhone,
        view = sampleTvView(TvViewPhase.WaitingOnTv)
    )

/**
 * Combines both states, a Showing ShowScreenUi and a Showing sample view, on the fold cover
 * preset.
 */
@Preview
@Composable
private fun TvRemoteShowScreenAndSeeTheTvOnFoldCoverPreview() =
    TvRemoteOn(
        PreviewScreen.FoldCover,
        showScreen = ShowScreenUi(ShowScreenPhase.Showing),
        view = sampleTvView(TvViewPhase.Showing(1920, 1080))
    )
