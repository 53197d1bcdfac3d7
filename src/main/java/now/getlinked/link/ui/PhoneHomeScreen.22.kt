/*
 * Declares Compose previews of the phone home screen, each rendering shared preview content under
 * different composition locals. Carousel previews pick a start peer through LocalHomeCarouselStart
 * and a swipe position through LocalHomeCarouselOffset, while the others pass fixed state, peer
 * lists and media players straight to PhoneHomePreview.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import org.jetbrains.compose.ui.tooling.preview.Preview

@Preview @Composable private fun PhoneHomeCarouselOnPhoneLandscapePreview() =
    PhoneHomeCarouselOn(PreviewScreen.PhoneLandscape)

@Preview @Composable private fun PhoneHomeCarouselUnreachablePreview() {
    // Starts the carousel on the last peer.
    CompositionLocalProvider(
        LocalHomeCarouselStart provides "ee00000000000006"
    ) { unreachableCarouselContent() }
}

@Preview @Composable private fun PhoneHomeMirroringPreview() {
    // Fixed clock so that the shown timestamps stay the same on every run.
    CompositionLocalProvider(
        LocalClock provides FixedClock(1_762_041_600_000L)
    ) { mirroringContent() }
}

/**
 * Wraps heroMorphContent in both carousel locals; with the defaults, a null start and a zero
 * offset, the First preview uses the carousel's unset start at rest, and each other hero-morph
 * preview changes only the one value it tests.
 */
@Composable
private fun HeroMorphPreview(start: String? = null, offset: Float = 0f) {
    CompositionLocalProvider(
        LocalHomeCarouselStart provides start,
        LocalHomeCarouselOffset provides offset,
    ) { heroMorphContent() }
}

@Preview @Composable private fun PhoneHomeHeroMorphFirstPreview() = HeroMorphPreview()

@Preview @Composable private fun PhoneHomeHeroMorphMiddlePreview() =
    HeroMorphPreview(start = "ee00000000000005")

@Preview @Composable private fun PhoneHomeHeroMorphLastPreview() =
    HeroMorphPreview(start = "ee00000000000006")

/**
 * Passes state directly rather than through locals, pairing the long-name state and peers with the
 * ordinary previewPeerRows.
 */
@Preview @Composable private fun PhoneHomeCarouselLongNamePreview() {
    PhoneHomePreview(
        uiState = previewLongNames,
        peerRows = previewPeerRows,
        peers = previewLongPeers,
    )
}

@Preview @Composable private fun PhoneHomeCarouselLongNameDevicePreview() {
    // Starts the carousel on the last peer.
    CompositionLocalProvider(
        LocalHomeCarouselStart provides "ee00000000000006"
    ) { longNameDeviceContent() }
}

@Preview @Composable private fun PhoneHomeCarouselLongNameOnSmallPhonePreview() {
    PreviewOnScreen(PreviewScreen.SmallPhone, surface = false) { longNameSmallPhoneContent() }
}

/**
 * An offset of 0.3 sets the carousel partway through a swipe, unlike the 0.5 used for the hero
 * morph below.
 */
@Preview @Composable private fun PhoneHomeCarouselMidSwipePreview() {
    CompositionLocalProvider(LocalHomeCarouselOffset provides 0.3f) { midSwipeCarouselContent() }
}

@Preview @Composable private fun PhoneHomeHeroMorphMidSwipePreview() =
    HeroMorphPreview(offset = 0.5f)

/**
 * take(1) keeps only the first entry of previewPlaying, so a single playing-now item is shown.
 */
@Preview @Composable private fun PhoneHomePlayingNowPreview() {
    PhoneHomePreview(
        uiState = previewCarousel,
        peerRows = previewPeerRows,
        peers = previewMorphPeers,
        mediaPlayers = previewPlaying.take(1),
    )
}

/**
 * Starting on previewCarousel.focus aligns the carousel start with the focused peer of that same
 * preview state.
 */
@Preview @Composable private fun PhoneHomePlayingNowSliverPreview() {
    CompositionLocalProvider(LocalHomeCarouselStart provides previewCarousel.focus) {
        playingNowSliverContent()
    }
}
