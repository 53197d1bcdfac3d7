/*
 * Builds Compose previews of the phone home screen from fixed sample state. PhoneHomePreview
 * passes a PhoneHomeUiState and optional account data to rememberScreens, then hands the result to
 * PreviewScreen. Each @Preview below starts from the shared top-level baseline, previewHome, and
 * changes one field through copy() or passes one extra argument. Every other value comes from the
 * baseline, so each preview isolates a single change.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import kotlinx.datetime.Clock
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.account.ui.AccountUiState
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.Refresh
import now.getlinked.devicesharing.ui.InviteSamples
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Every parameter except home has a default, so a preview passes only what it varies. SyncUiState
 * is built from the now argument rather than the clock. The default is computed in Int first,
 * Int.MAX_VALUE / 2 = 1073741823, and only then widened by multiplying with 1_000L, giving
 * 1073741823000 without Int overflow.
 */
@Suppress("LongMethod")
@Composable
internal fun PhoneHomePreview(
    home: PhoneHomeUiState,
    state: AccountUiState? = null,
    refresh: Refresh? = null,
    accountDevices: List<AccountDeviceRow> = emptyList(),
    accountTvs: List<androidx.tv.uibackup.linking.AndroidDevice> = emptyList(),
    now: Long = Int.MAX_VALUE / 2 * 1_000L,
    onOpenAssistant: () -> Unit = {},
    onOpenSettings: () -> Unit = {},
) = PreviewScreen(
    rememberScreens(
        home = home,
        sync = SyncUiState(now = now),
        state = state,
        refresh = refresh,
        accountDevices = accountDevices,
        accountTvs = accountTvs,
        onOpenAssistant = onOpenAssistant,
        onOpenSettings = onOpenSettings,
    ),
)

/**
 * Baseline for every preview: linked, notifications off, one paired device with "phone" selected,
 * connected over a cable and not reconciling, and deviceCount 2. Only deviceSync reads the real
 * clock, so that field differs between runs.
 */
internal val previewHome = PhoneHomeUiState(
    setup = PhoneSetupUiState(
        isLinked = true,
        signedInAccount = "sam@mail.example",
        transfers = listOf(previewTransfer),
        appBackups = listOf(
            AppBackupChoice("Signal", true, label = "identity and recent chats"),
            AppBackupChoice("Authy", false, label = "encrypted backups"),
        ),
        androidTvs = listOf(
            AndroidDeviceSamples.tv.copy(nickname = "Living room"),
            AndroidDeviceSamples.tv2.copy(nickname = "Study"),
        ),
        notificationsEnabled = false,
        capabilities = null,
    ),
    systemPermission = SystemPermission.Default,
    pairedDevices = listOf(previewDevice.copy(name = "Sam's Pixel 9")),
    selectedDeviceId = "phone",
    plane = PlaneState.Connected(cableName = "Sam's GL-MT3000", viaCable = true, reconciling = false),
    deviceSync = PhoneDeviceSyncState(now = Clock.System.now().toEpochMilliseconds()),
    assistantConnections = listOf(AssistantConnection("ChatGPT-5.1")),
    deviceCount = 2,
    showingPulse = true,
    relinkOffered = true,
    downloads = DownloadsDestination("D:/archives"),
    freeText = freeText,
)

/**
 * Identical to the baseline except deviceCount, which is raised from 2 to 3.
 */
private val previewOthers = previewHome.copy(deviceCount = 3)

/**
 * Positional arguments are id, name, status and kind, with paused left at its default. The Mac
 * preview overrides paused through copy().
 */
private val previewTablet = AccountDeviceRow(
    "tablet",
    "Pixel Tablet",
    AccountDeviceStatus.Linked,
    AccountDeviceKind.Tablet,
)

@Preview
@Composable
private fun PhoneHomePausedPreview() {
    // The pause text is passed as a ready-made string, so nothing here parses or formats a date.
    PhoneHomePreview(previewHome.copy(paused = ThisDevicePaused("9 Dec 2026")))
}

@Preview
@Composable
private fun PhoneHomePausedOnSmallPhonePreview() {
    // Same paused state as the preview above, rendered inside PreviewOnScreen at
    // PreviewScreen.SmallPhone.
    PreviewOnScreen(PreviewScreen.SmallPhone, false) {
        PhoneHomePreview(previewHome.copy(paused = ThisDevicePaused("9 Dec 2026")))
    }
}

@Preview
@Composable
private fun PhoneHomePausedMacPreview() {
    // Both account rows are paused. The Mac row also carries a Seen with Presence.Asleep and a
    // fixed epoch-millisecond timestamp.
    PhoneHomePreview(
        previewHome,
        accountDevices = listOf(
            AccountDeviceRow(
                "imac",
                "Studio iMac",
                AccountDeviceStatus.Linked,
                AccountDeviceKind.Mac,
                seen = Seen(Presence.Asleep, 1762034400000L),
                paused = true,
            ),
            previewTablet.copy(paused = true),
        ),
    )
}

@Preview
@Composable
private fun PhoneHomeSharedDevicePreview() {
    // CompositionLocalProvider sets LocalHomeCarouselStart only for the composables inside this
    // block. Previews outside it keep the local's default value.
    CompositionLocalProvider(LocalHomeCarouselStart provides "0123456789abcdef") {
        PhoneHomePreview(previewHome)
    }
}

@Preview
@Composable
private fun PhoneHomeInvitePreview() {
    PhoneHomePreview(previewHome.copy(invites = InviteSamples.two()))
}

@Preview
@Composable
private fun PhoneHomeInvitesCollapsedPreview() {
    PhoneHomePreview(previewHome.copy(invites = InviteSamples.two(expanded = false)))
}

@Preview
@Composable
private fun PhoneHomeSharedDevicePausedPreview() {
    // Combines the carousel-start local with the paused state so both render together.
    CompositionLocalProvider(LocalHomeCarouselStart provides "0123456789abcdef") {
        PhoneHomePreview(previewHome.copy(paused = ThisDevicePaused("9 Dec 2026")))
    }
}

@Preview
@Composable
private fun PhoneHomeTvPreview() {
    // The home tv entry and the account tv list come from the same sample,
    // AndroidDeviceSamples.tv, so their id and name match.
    PhoneHomePreview(
        previewHome.copy(tvs = listOf(PhoneTv(AndroidDeviceSamples.tv.id, AndroidDeviceSamples.tv.name))),
        accountTvs = listOf(AndroidDeviceSamples.tv),
    )
}

@Preview
@Composable
private fun PhoneHomeNeedsAccessPreview() {
    PhoneHomePreview(previewHome.copy(needsAccess = true))
}

@Preview
@Composable
private fun PhoneHomeToFinishPreview() {
    // toFinish is paired with toFinishApp, which supplies the app name shown alongside the count.
    PhoneHomePreview(previewHome.copy(toFinish = 2, toFinishApp = "Google Messages"))
}

@Preview
@Composable
private fun PhoneHomeTwoMacsPreview() {
    // Uses previewOthers (deviceCount 3) with a single tablet account row.
    PhoneHomePreview(previewOthers, accountDevices = listOf(previewTablet))
}

@Preview
@Composable
private fun PhoneHomeSearchingPreview() {
    PhoneHomePreview(previewHome.copy(status = PhoneLinkStatus.Searching("Alex's MacBook Pro")))
}

@Preview
@Composable
private fun PhoneHomeRefreshingPreview() {
    // Refresh is given a no-op callback, so triggering it in the preview has no effect.
    PhoneHomePreview(previewHome, refresh = Refresh(true) {})
}
