/*
 * Builds Compose previews of the phone home screen from fixed sample state: a populated moments
 * home, device homes laid out on several preview screens, and the offline home. Shared sample
 * values, previewHome and previewOfflineFold, feed the previews. Composition locals pin the
 * carousel offset, the clock and the internet state, so each preview renders the same way every
 * time. DeviceHomeOn and PhoneHomeOffline are the two wrappers that the individual @Preview
 * functions parameterize.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import kotlinx.datetime.Instant
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.internet.domain.InternetState
import now.getlinked.offline.domain.NearbySearch
import now.getlinked.offline.domain.OfflineNearby
import now.getlinked.offline.ui.OfflineDevice
import now.getlinked.offline.ui.OfflineHomeUiState
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.presence.ui.LocalInternet
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Sample moments-home state. Three identical extend slots give the layout repeated content, and
 * three moment cards, one per EmbedSource kind (Image, Link, Note), give it varied content.
 */
private val previewHome = PhoneHomeUiState(
    tabs = listOf(HomeTab.Moments),
    selectedTab = HomeTab.Moments,
    profileInitial = "N",
    hero = DreamFlow(
        video = PreviewVideoState.Playing,
        dreamCount = 3,
        events = listOf(
            DreamEvent.Banner("Welcome back to You1"),
            DreamEvent.Dreaming("I dreamed of a vast LinkHere crowd.", "5m ago"),
            DreamEvent.AddDream,
        ),
    ),
    extend = ExtendBox(
        slots = listOf(
            ExtendSlot("space", "Spaces", MonoIcon.Layout),
            ExtendSlot("space", "Spaces", MonoIcon.Layout),
            ExtendSlot("space", "Spaces", MonoIcon.Layout),
        ),
    ),
    extendStatus = "Over relay",
    moments = listOf(
        MomentCard(EmbedSource.Image, "mom-1", "A couch full of wool blankets", "1h ago"),
        MomentCard(EmbedSource.Link, "mom-2", "A theater past midnight", "now"),
        MomentCard(EmbedSource.Note, "mom-3", "Twenty people and I don't remember them all", "5m ago"),
    ),
)

/** Preview-only fold device. */
internal val previewOfflineFold = AndroidDeviceUiState(
    id = "fold",
    name = "fold",
    address = Ip(
        scope = AddressScope.Lan,
        value = "192.168.1.42",
    ).toAddress(),
    lastSeen = Instant.fromEpochMilliseconds(1_762_041_600_000L),
)

@Preview
@Composable
private fun PhoneHomePlayingNowMidSwipePreview() {
        // Providing 0.5f through LocalHomeCarouselOffset holds the carousel halfway between
        // positions, so this preview differs from the next one only by that offset.
        CompositionLocalProvider(LocalHomeCarouselOffset provides 0.5f) {
            PhoneHomePreview(previewHome)
        }
}

/**
 * With no offset provided, the carousel reads whatever default LocalHomeCarouselOffset carries.
 */
@Preview
@Composable
private fun PhoneHomeHeroMorphSinglePreview() {
    PhoneHomePreview(previewHome)
}

/** Device home preview placed on [screen]. */
@Composable
private fun DeviceHomeOn(
    screen: PreviewScreen,
    extend: ExtendAvailability? = ExtendAvailability.Available,
    start: String? = null,
    host: HostFeatures = HostFeatures.all,
) {
    // The false flag and all three arguments pass straight through; start defaults to null and
    // extend to Available, so each preview names only the parameters it varies.
    PreviewOnScreen(screen, false) { deviceHomeOnContent(start, host, extend) }
}

@Preview
@Composable
private fun DeviceHomeOnDevicePreview() = DeviceHomeOn(PreviewScreen.Device)

@Preview
@Composable
private fun DeviceHomeOnDevicePortraitPreview() = DeviceHomeOn(PreviewScreen.DevicePortrait)

/**
 * A non-null start renders the same portrait device layout as the preview above, which keeps the
 * null default.
 */
@Preview
@Composable
private fun DeviceHomeButtonsOnDevicePortraitPreview() =
    DeviceHomeOn(PreviewScreen.DevicePortrait, start = "ee00000000000005")

/**
 * iosHostPreview replaces HostFeatures.all, so the iPad layouts render with that host's feature
 * set.
 */
@Preview
@Composable
private fun DeviceHomeButtonsOnIPadPortraitPreview() =
    DeviceHomeOn(PreviewScreen.IPadPortrait, host = iosHostPreview)

@Preview
@Composable
private fun DeviceHomeButtonsOnIPadPortraitOtherPreview() =
    DeviceHomeOn(PreviewScreen.IPadPortrait, start = "ee00000000000005", host = iosHostPreview)

@Preview
@Composable
private fun DeviceHomeButtonsOnSmallPhonePreview() =
    DeviceHomeOn(PreviewScreen.SmallPhone, start = "ee00000000000005")

/**
 * Only extend changes here: Relayed instead of Available, on the same Device screen as the first
 * device preview.
 */
@Preview
@Composable
private fun DeviceHomeOverRelayPreview() = DeviceHomeOn(PreviewScreen.Device, ExtendAvailability.Relayed)

/**
 * Keys the single device entry by previewOfflineFold.id and copies the same id into it, so the map
 * key and the entry always agree; the search argument becomes the nearby section.
 */
private fun previewOffline(search: NearbySearch) = OfflineHomeUiState(
    nearby = OfflineNearby(search),
    devices = mapOf(
        previewOfflineFold.id to OfflineDevice(
            id = previewOfflineFold.id,
            name = previewOfflineFold.name,
            avatar = Res.drawable.ic_device,
        ),
    ),
)

/**
 * The offline home body over [search], at a fixed clock, with [internet] provided as the
 * current internet state.
 */
@Composable
internal fun PhoneHomeOffline(
    search: NearbySearch,
    internet: InternetState? = InternetState.Offline,
) = CompositionLocalProvider(
    LocalClock provides FixedClock(1_762_041_600_000L),
    LocalInternet provides internet,
) {
    // Both locals are in scope for the content; the clock is pinned to a fixed epoch-millisecond
    // value so relative times stay stable, and internet may be null, as the Searching preview
    // passes.
    phoneHomeOfflineContent(search)
}

@Preview
@Composable
private fun PhoneHomeOfflinePreview() =
    CompositionLocalProvider(LocalClock provides FixedClock(1_762_041_600_000L)) {
        // A Result holding only the fold device; PhoneHomeOffline provides its own fixed clock
        // inside this provider, and the innermost provider is the one the content reads.
        PhoneHomeOffline(NearbySearch.Result(listOf(previewOfflineFold)))
    }

/**
 * Searching with a null internet state, placed on the small phone screen.
 */
@Preview
@Composable
private fun PhoneHomeOfflineSearchingPreview() =
    PreviewOnScreen(PreviewScreen.SmallPhone, false) { PhoneHomeOffline(NearbySearch.Searching, internet = null) }
