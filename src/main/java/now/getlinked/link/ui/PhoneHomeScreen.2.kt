/*
 * Builds sample home-screen states for previews as fixed values. Each variant starts from one base
 * `PhoneHomeUiState` and changes it with `copy`, so edits to the base flow through every later
 * variant. Kotlin initializes top-level properties in a file in the order they appear, so a value
 * must be declared after anything it copies or indexes. Peer lists and account-row lists are
 * matched by id: for example, `rowStatusRows` drops peers that have an owner, maps `connected` to
 * Connected or Linked, and maps Tablet or IPad to Device and every other form to Phone.
 * `previewPlaying` ties media to the carousel's focus id and the first morph peer, and sets every
 * `startedAt` to one fixed value so the output does not depend on the clock.
 */
package now.getlinked.link.ui

import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountUiState
import now.getlinked.battery.domain.Battery
import now.getlinked.history.domain.SharedDirection
import now.getlinked.history.domain.SharedKind
import now.getlinked.input.ui.MouseKeyboardUiState
import now.getlinked.link.application.UseState
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.MacKind
import now.getlinked.link.domain.NoRelay
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.media.ui.MediaSamples
import now.getlinked.media.ui.PlayerDevice
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.presence.domain.SeenAgo
import now.getlinked.recents.domain.RecentDevices

// Base home state: one Mac connected over local Wi-Fi, with sample share history.
private val previewHome: PhoneHomeUiState = PhoneHomeUiState(
    PhoneLinkStatus.Connected(
        device = "Alex's MacBook Pro",
        reach = ConnectionLabel(
            medium = ConnectionMedium.WiFi, reach = ConnectionReach.Local,
        ),
        now = true,
        battery = Battery(level = 82, charging = false),
        stream = true,
    ),
    true,
    12,
    paired = true,
    settingUp = false,
    history = listOf(
        RecentShare(
            SharedKind.Clip, SharedDirection.Received, "https://app.example/setup",
            "Alex's MacBook Pro", SeenAgo.Minutes(2),
        ),
        RecentShare(
            SharedKind.File, SharedDirection.Sent, "Boarding pass.pdf",
            "Alex's MacBook Pro", SeenAgo.Minutes(12),
        ),
        RecentShare(
            SharedKind.File, SharedDirection.Received, "Screenshot 2026-11-10.png",
            "Studio iMac", SeenAgo.Hours(1),
        ),
        RecentShare(
            SharedKind.Clip, SharedDirection.Sent, "Table for 4 at 19:30",
            "Alex's MacBook Pro", SeenAgo.Yesterday,
        ),
    ),
    mouseKeyboard = MouseKeyboardUiState(
        supported = true,
        enabled = false,
    ),
    focus = "aa00000000000001",
)

/**
 * Account sample that sets only email, first name and display name, so every other
 * `AccountUiState` field keeps its default.
 */
internal val previewAccount: AccountUiState = AccountUiState(
    email = "alex.morgan@example.com",
    firstName = "Alex",
    displayName = "Alex Morgan",
)

// Base state plus two other Macs on the account, neither connected.
private val previewOthers: PhoneHomeUiState = previewHome.copy(
    otherMacs = listOf(
        MacRow(
            id = "bb00000000000002",
            name = "Studio iMac",
            status = MacRowStatus.NotConnected,
            last = Seen(Presence.Asleep, 1_762_039_200_000L),
            kind = MacKind.IMac,
        ),
        MacRow(
            id = "cc00000000000003",
            name = "Alex's Mac mini",
            status = MacRowStatus.NotConnected,
            last = Seen(Presence.Awake, 1_762_041_540_000L),
            kind = MacKind.Mini,
        ),
    ),
)

/**
 * Stand-alone account row written out by hand rather than derived from a peer. Its Device kind
 * follows the same tablet rule that `rowStatusRows` applies. Its `seen` uses the same awake
 * timestamp as the Mac mini and the Pixel peer, so these rows show the same moment.
 */
internal val previewTablet: AccountDeviceRow = AccountDeviceRow(
    id = "dd",
    name = "Galaxy Tab S9",
    status = AccountDeviceStatus.Linked,
    kind = AccountDeviceKind.Device,
    seen = Seen(Presence.Awake, 1_762_041_540_000L),
)

// One peer per reach forecast / failure combination.
internal val reachPeers: List<AndroidDeviceUiState> = listOf(
    AndroidDeviceSamples.tablet.copy(forecast = ReachForecast.Anywhere),
    AndroidDeviceSamples.phone.copy(
        forecast = ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.RelayOff),
    ),
    AndroidDeviceSamples.fold.copy(attempts = 1, failure = ReachFailure.NotWoken),
    AndroidDeviceSamples.tv.copy(
        forecast = ReachForecast.Unavailable(ReachForecast.Unavailable.Why.TooOld),
    ),
    AndroidDeviceSamples.sharedDevice(reachable = true, offline = false, seen = null).copy(
        attempts = 1,
        forecast = ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.NoAway),
        failure = ReachFailure.NoPath(NoRelay.NotInPlan),
    ),
)

// Peers covering the statuses an account row can show.
internal val rowStatusPeers: List<AndroidDeviceUiState> = listOf(
    AndroidDeviceSamples.tablet,
    AndroidDeviceSamples.phone.copy(forecast = ReachForecast.Anywhere),
    AndroidDeviceSamples.fold.copy(
        attempts = 1,
        forecast = ReachForecast.Anywhere,
        failure = ReachFailure.AwakeNoAnswer,
    ),
    AndroidDeviceSamples.phone.copy(
        id = "bb00000000000006",
        name = "Pixel 8a",
        forecast = ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.RelayOff, true),
    ),
    AndroidDeviceSamples.sharedPhone(paused = true, offline = false, seen = null).copy(
        seen = Seen(Presence.Awake, 1_762_869_940_000L),
        forecast = ReachForecast.Unavailable(ReachForecast.Unavailable.Why.SharePaused),
    ),
    AndroidDeviceSamples.tablet.copy(
        id = "bb00000000000007",
        name = "Galaxy Tab A9",
        connected = false,
        connection = null,
        use = UseState.Connecting,
    ),
)

// Account rows for the peers that belong to this account (no owner).
internal val rowStatusRows: List<AccountDeviceRow> = rowStatusPeers
    .filter { it.owner == null }
    .map { local ->
        AccountDeviceRow(
            id = local.id,
            name = local.name,
            status = if (local.connected) AccountDeviceStatus.Connected else AccountDeviceStatus.Linked,
            kind = if (local.kind == DeviceForm.Tablet || local.kind == DeviceForm.IPad)
                AccountDeviceKind.Device else AccountDeviceKind.Phone,
            connection = local.connection,
            seen = local.seen,
            form = local.kind,
        )
    }

/**
 * These two ids are repeated in `previewPeerRows`, and `previewLongPeers` matches one of them.
 * `previewMorphPeers` also reads this list by index, so reordering it changes which peer becomes
 * the connected phone there.
 */
internal val previewPeers: List<AndroidDeviceUiState> = listOf(
    AndroidDeviceSamples.tablet.copy(id = "ee00000000000005"),
    AndroidDeviceSamples.phone.copy(
        id = "ee00000000000006",
        name = "Alex's Pixel",
        seen = Seen(Presence.Awake, 1_762_041_540_000L),
    ),
)

/**
 * Written out by hand, not derived from `previewPeers`. A change to a peer's id, name or `seen`
 * must be copied here, or the rows and peers will stop lining up by id. The tablet row is
 * Connected with no `seen` value, while the phone row is Linked and keeps its timestamp.
 */
internal val previewPeerRows: List<AccountDeviceRow> = listOf(
    AccountDeviceRow(
        id = "ee00000000000005",
        name = "Galaxy Tab S9",
        status = AccountDeviceStatus.Connected,
        kind = AccountDeviceKind.Device,
    ),
    AccountDeviceRow(
        id = "ee00000000000006",
        name = "Alex's Pixel",
        status = AccountDeviceStatus.Linked,
        kind = AccountDeviceKind.Phone,
        seen = Seen(Presence.Awake, 1_762_041_540_000L),
    ),
)

// Carousel with the connected Mac and a searching iMac, keeping one other Mac.
internal val previewCarousel: PhoneHomeUiState = previewOthers.copy(
    devices = listOf(
        PhoneDeviceUiState(
            id = "aa00000000000001",
            link = previewHome.link,
        ),
        PhoneDeviceUiState(
            id = "bb00000000000002",
            link = PhoneLinkStatus.Searching(
                name = "Studio iMac",
                last = Seen(Presence.Asleep, 1_762_039_200_000L),
            ),
            kind = MacKind.IMac,
        ),
    ),
    otherMacs = previewOthers.otherMacs.take(1),
)

// Long Mac and peer names, so they can be checked for readability.
internal val previewLongNames: PhoneHomeUiState = previewCarousel.copy(
    link = (previewHome.link as PhoneLinkStatus.Connected).copy(
        device = "Alex Morgan's 16-inch MacBook Pro with the Nano-texture display (Studio)",
    ),
)

/**
 * Renames only the peer whose id matches and passes every other entry through unchanged. If no
 * peer has that id, the result equals `previewPeers`. The matching entry keeps its phone kind and
 * its `seen` value, so only the name length differs from the base list.
 */
internal val previewLongPeers: List<AndroidDeviceUiState> = previewPeers.map {
    if (it.id == "ee00000000000006") it.copy(name = "Alex Morgan's Samsung Galaxy Tab S9 Ultra 5G in the living room") else it
}

// The same peers with the phone connected over local Wi-Fi.
internal val previewMorphPeers: List<AndroidDeviceUiState> = listOf(
    previewPeers[0],
    previewPeers[1].copy(
        connected = true,
        connection = ConnectionLabel(
            medium = ConnectionMedium.WiFi, reach = ConnectionReach.Local,
        ),
    ),
)

// Media playing on the focused Mac and on the first peer, with a fixed start time.
internal val previewPlaying: List<MediaPlayerUiState> = listOf(
    MediaSamples.playingOnMac.copy(device = previewCarousel.focus.orEmpty()),
    MediaSamples.playingOnTv.copy(
        device = previewMorphPeers[0].id,
        caster = previewMorphPeers[0].name,
        player = PlayerDevice.Android(DeviceForm.Tablet),
    ),
).map { it.copy(nowPlaying = it.nowPlaying.copy(startedAt = 1_762_041_600_000L)) }

/**
 * The only offline sample that sets `offline` to true. Its `seen` time equals the `last` time of
 * the Searching link in `previewOfflineState`, so the Mac and this fold report the same moment.
 * Its id matches no other peer in this file.
 */
internal val previewOfflineFold: AndroidDeviceUiState = AndroidDeviceSamples.fold.copy(
    id = "ee00000000000007",
    name = "Pixel 10 Pro Fold",
    seen = Seen(Presence.Awake, 1_762_040_760_000L),
    offline = true,
)

/**
 * Reuses the id of the Pixel in `previewPeers` but with a different name and `seen` value. It does
 * not set `offline`, so it keeps whatever the phone sample has. `previewOfflineRows` takes its id,
 * name and `seen` directly from this value.
 */
internal val previewOfflinePixel: AndroidDeviceUiState = AndroidDeviceSamples.phone.copy(
    id = "ee00000000000006",
    name = "Pixel 6 Pro",
    seen = Seen(Presence.Awake, 1_762_040_760_000L),
)

/**
 * Keeps the TV sample's id, which `previewOfflineState` reuses for its `PhoneTv` entry. `asleep`
 * is true, and `seen` is a little later than the fold and Pixel timestamps, so the TV is shown as
 * the most recently seen device.
 */
internal val previewOfflineTv: AndroidDeviceUiState = AndroidDeviceSamples.tv.copy(
    seen = Seen(Presence.Awake, 1_762_041_420_000L),
    asleep = true,
)

// The Mac is searching again, with one sleeping iMac and a TV listed.
internal val previewOfflineState: PhoneHomeUiState = previewHome.copy(
    link = PhoneLinkStatus.Searching(
        name = "Alex's MacBook Pro",
        last = Seen(Presence.Awake, 1_762_040_760_000L),
    ),
    otherMacs = listOf(
        MacRow(
            id = "bb00000000000002",
            name = "Studio iMac",
            status = MacRowStatus.NotConnected,
            last = Seen(Presence.Asleep, 1_762_030_800_000L),
            kind = MacKind.IMac,
        ),
    ),
    tvs = listOf(PhoneTv(id = previewOfflineTv.id, name = "Living room TV")),
)

// This device first, then the two offline peers.
internal val previewOfflineRows: List<AccountDeviceRow> = listOf(
    AccountDeviceRow(
        id = "ff00000000000009",
        name = "Pixel 9 Pro",
        status = AccountDeviceStatus.ThisDevice,
        kind = AccountDeviceKind.Phone,
    ),
    AccountDeviceRow(
        id = previewOfflineFold.id,
        name = previewOfflineFold.name,
        status = AccountDeviceStatus.Linked,
        kind = AccountDeviceKind.Phone,
        seen = previewOfflineFold.seen,
    ),
    AccountDeviceRow(
        id = previewOfflinePixel.id,
        name = previewOfflinePixel.name,
        status = AccountDeviceStatus.Linked,
        kind = AccountDeviceKind.Phone,
        seen = previewOfflinePixel.seen,
    ),
)

// Carousel with a TV and a history of recently used devices.
internal val previewRecent: PhoneHomeUiState = previewCarousel.copy(
    tvs = listOf(PhoneTv(id = AndroidDeviceSamples.tv.id, name = AndroidDeviceSamples.tv.name)),
    recents = RecentDevices.EMPTY
        .used("bb00000000000002", 1_762_030_800_000L)
        .used("fedcba9876543210", 1_762_038_000_000L)
        .used("ee00000000000005", 1_762_041_300_000L),
)

/**
 * Puts a this-device row ahead of `previewPeerRows`, using list `+`, so the order is this device
 * first and then the tablet and phone rows. It uses the same this-device id as
 * `previewOfflineRows`, but a different name.
 */
internal val previewRecentRows: List<AccountDeviceRow> = listOf(
    AccountDeviceRow(
        id = "ff00000000000009",
        name = "Alex's Pixel Fold",
        status = AccountDeviceStatus.ThisDevice,
        kind = AccountDeviceKind.Phone,
    ),
) + previewPeerRows

/**
 * Adds the TV sample and an owned shared device to the two base peers. The shared device's id
 * matches one of the `used` calls in `previewRecent`, and the TV's id matches its `PhoneTv`.
 * Because `owner` is set, the owner-null filter used for `rowStatusRows` would exclude it, and
 * `previewRecentRows` leaves it out as well.
 */
internal val previewRecentPeers: List<AndroidDeviceUiState> = previewPeers +
    AndroidDeviceSamples.tv +
    AndroidDeviceSamples.sharedDevice(
        owner = "Sam Patel",
        name = "Sam's bedroom TV",
        id = "fedcba9876543210",
    )
