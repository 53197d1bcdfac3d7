/*
 * Compose previews for the phone home screen, all built from one fully populated base state. Most
 * previews copy that base and change a few fields, so each preview shows only how it differs. Two
 * previews wrap the screen in providers for the entitlement and store-opening locals. The
 * on-screen previews all go through PhoneHomeOn, which places the home inside a device frame with
 * a chosen set of host features and playing items.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.ui.LocalEntitlement
import now.getlinked.store.ui.LocalOpenStore
import org.jetbrains.compose.ui.tooling.preview.Preview

/** A fully populated home (paired, backup ran, updates, free plan, library shown). */
private val previewHome: PhoneHomeUiState =
    PhoneHomeUiState(
        linkStatus = PhoneLinkStatus.Linked,
        libraryConfigured = true,
        hasUpdate = true,
        hasRefresh = true,
        vaultConfigured = true,
        backup = BackupStatus.Ok(minutesAgo = 5),
        signals = PhoneHomeSignals(latestVersionName = "0.3.0-alpha"),
        entitlement = Entitlement.free,
        planLoaded = true,
        downloads = emptyList(),
        deviceId = "9d16a308-phone",
    )

/** Sample media items for the Playing Now previews. */
internal val previewPlaying =
    listOf(
        MediaPlayerUiState(id = 1, title = "Blinding Lights", artist = "The Weeknd", albumId = 100, isActive = true,  controlsAvailability = ControlsAvailability.Confirmed),
        MediaPlayerUiState(id = 2, title = "As It Was", artist = "Harry Styles", albumId = 101, isActive = false, controlsAvailability = ControlsAvailability.Confirmed),
        MediaPlayerUiState(id = 3, title = "Stairway to Heaven", artist = "Led Zeppelin", albumId = 102, isActive = false, controlsAvailability = ControlsAvailability.Confirmed),
    )

/** Free plan on a small phone. */
@Preview
@Composable
private fun PhoneHomeAwayFreeOnSmallPhonePreview() {
    // Supplies the free entitlement and a store opener that ignores its request, so anything that
    // opens the store does nothing here. The copy overrides backupDirectConfigured, which the base
    // state leaves unset.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.free,
        LocalOpenStore provides { request -> /* preview: no store to open */ },
    ) { PhoneHomePreview(previewHome.copy(backupDirectConfigured = false)) }
}

/** Unreachable phone on the free plan. */
@Preview
@Composable
private fun PhoneHomeUnreachableNotOnPlanPreview() {
    // Clearing phoneUrl together with NotLinked shows the unreachable case, while keeping the rest
    // of the populated base state.
    CompositionLocalProvider(
        LocalEntitlement provides Entitlement.free,
        LocalOpenStore provides { request -> /* preview: no store to open */ },
    ) { PhoneHomePreview(previewHome.copy(phoneUrl = null, linkStatus = PhoneLinkStatus.NotLinked)) }
}

/** Nothing linked yet. */
@Preview
@Composable
private fun PhoneHomeUnlinkedPreview() {
    // Unlike the two previews above, this one provides no entitlement or store locals and passes
    // null as the second argument. The downloads override repeats the base value.
    PhoneHomePreview(
        previewHome.copy(
            linkStatus = PhoneLinkStatus.NotLinked,
            downloads = emptyList(),
            phoneUrl = null,
        ),
        null,
    )
}

/**
 * On-screen captures: the phone home hosted in [screen]'s context via
 * [PreviewOnScreen], with the given [host] features and [playing] items.
 */
@Composable
internal fun PhoneHomeOn(
    screen: PreviewScreen,
    host: HostFeatures = HostFeatures.all,
    playing: List<MediaPlayerUiState> = emptyList(),
) {
    // The false argument is passed by position, so its meaning comes from PreviewOnScreen's
    // parameter order.
    PreviewOnScreen(screen, false) {
        // With no overrides, host is HostFeatures.all and the playing list is empty.
        phoneHomeOnBox(host, playing)
    }
}

/**
 * This preview and the next three use the default host features and no playing items, so only the
 * screen size changes between them.
 */
@Preview
@Composable private fun PhoneHomeOnSmallPhonePreview() = PhoneHomeOn(PreviewScreen.SmallPhone)

@Preview
@Composable private fun PhoneHomeOnFoldCoverPreview() = PhoneHomeOn(PreviewScreen.FoldCover)

@Preview
@Composable private fun PhoneHomeOnFoldInnerPreview() = PhoneHomeOn(PreviewScreen.FoldInner)

@Preview
@Composable private fun PhoneHomeOnPhoneLandscapePreview() = PhoneHomeOn(PreviewScreen.PhoneLandscape)

/** iOS host features on an iPhone. */
@Preview
@Composable private fun PhoneHomeOnIPhonePreview() = PhoneHomeOn(PreviewScreen.IPhone, host = iosHostPreview)

/**
 * Uses the same iOS host features as the portrait iPhone preview, in landscape.
 */
@Preview
@Composable private fun PhoneHomeOnIPhoneLandscapePreview() =
    PhoneHomeOn(PreviewScreen.IPhoneLandscape, host = iosHostPreview)

// ── Phone home Playing Now preview ────────────────────────────────────────

/** Playing Now with a single item. */
@Preview
@Composable private fun PhoneHomePlayingNowOnIPhonePreview() =
    PhoneHomeOn(PreviewScreen.IPhone, host = iosHostPreview, playing = previewPlaying.take(1))

/**
 * take(1) keeps only the first of the three sample items, the active one.
 */
@Preview
@Composable private fun PhoneHomePlayingNowOnIPadLandscapePreview() =
    PhoneHomeOn(PreviewScreen.IPadLandscape, host = iosHostPreview, playing = previewPlaying.take(1))
