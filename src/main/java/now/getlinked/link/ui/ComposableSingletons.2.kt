/*
 * Preview content for the phone home screen, assembled from the shared preview carousel, peers and
 * account rows. Each value is a composable lambda, and two form nested chains: longTvNameOnScreen
 * supplies a fixed clock and carousel start, then renders longTvNameShell, which wraps
 * longTvNameScreen in the app shell. devicesShell wraps devicesScreen the same way. Because the
 * lambdas read the other properties only when invoked, after the object has initialized, their
 * order of declaration does not matter. All event and action handlers are empty, so interaction
 * does nothing.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import now.getlinked.account.ui.AccountDeviceKind
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.designsystem.LinkSizes
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock

/*
 * Preview content for the phone home screen.
 */
object ComposableSingletons {
    /**
     * Only the peer whose id matches gets a badge count of 1; the others pass through unchanged,
     * and if no id matches, no badge appears.
     */
    val badgedPeerPreview: @Composable () -> Unit = {
        PhoneHomePreview(
            state = previewCarousel,
            peers = previewPeers.map { peer ->
                if (peer.id == "ee00000000000006") peer.copy(badgeCount = 1) else peer
            },
            accountRows = previewPeerRows,
        )
    }

    /**
     * The carousel start is set to the sample TV's id, the same id as the single tile
     * longTvNameScreen shows.
     */
    val longTvNameOnScreen: @Composable BoxScope.() -> Unit = {
        // Fixed clock so presence tags render the same in every preview.
        CompositionLocalProvider(
            LocalClock provides FixedClock(1_762_041_600_000L),
            LocalHomeCarouselStart provides AndroidDeviceSamples.tv.id,
            content = longTvNameShell,
        )
    }

    /**
     * Renders the unmodified shared preview data with the Devices tab content only, without the
     * shell.
     */
    val devicesScreen: @Composable () -> Unit = {
        PhoneHomeScreen(
            state = previewCarousel,
            onEvent = {},
            peers = previewPeers,
            account = previewAccount,
            accountRows = previewPeerRows,
        )
    }

    /**
     * Shows devicesScreen inside the app shell with the Devices tab active.
     */
    val devicesShell: @Composable () -> Unit = {
        PhoneAppShell(
            selected = PhoneTab.Devices,
            onTabSelected = {},
            content = devicesScreen,
        )
    }

    /**
     * Same shell as devicesShell, but with the long-name screen as content.
     */
    val longTvNameShell: @Composable () -> Unit = {
        PhoneAppShell(
            selected = PhoneTab.Devices,
            onTabSelected = {},
            content = longTvNameScreen,
        )
    }

    /**
     * Replaces all carousel tiles with one TV tile that has a long name. It appends the sample TV
     * to the peers and puts a this-device row ahead of the shared rows.
     */
    val longTvNameScreen: @Composable () -> Unit = {
        PhoneHomeScreen(
            state = previewCarousel.copy(
                tiles = listOf(PhoneTv(id = AndroidDeviceSamples.tv.id, name = "Living room TV in the big front room")),
            ),
            onEvent = {},
            peers = previewPeers + AndroidDeviceSamples.tv,
            account = previewAccount,
            accountRows = listOf(
                AccountDeviceRow(
                    id = "ff00000000000009",
                    name = "Robin's Pixel Fold",
                    status = AccountDeviceStatus.ThisDevice,
                    kind = AccountDeviceKind.Phone,
                ),
            ) + previewPeerRows,
            onAction = {},
        )
    }

    /**
     * The rows end with a linked, reachable, awake phone seen 60,000 ms before the clock value
     * fixed above. The peers add the TV and a device shared by another owner to fill the taller
     * height.
     */
    val tallPhonePreview: @Composable () -> Unit = {
        PhoneHomePreview(
            state = previewCarousel.copy(
                tiles = listOf(PhoneTv(id = AndroidDeviceSamples.tv.id, name = AndroidDeviceSamples.tv.name)),
            ),
            accountRows = listOf(
                AccountDeviceRow(
                    id = "ff00000000000009",
                    name = "Robin's Pixel Fold",
                    status = AccountDeviceStatus.ThisDevice,
                    kind = AccountDeviceKind.Phone,
                ),
            ) + previewPeerRows + AccountDeviceRow(
                id = "ff00000000000007",
                name = "Kitchen Pixel",
                status = AccountDeviceStatus.Linked,
                kind = AccountDeviceKind.Phone,
                seen = Seen(Presence.Awake, 1_762_041_540_000L),
                reachable = true,
            ),
            peers = previewPeers + AndroidDeviceSamples.tv + AndroidDeviceSamples.sharedDevice(
                ownerName = "Jordan Reyes",
                name = "Jordan's bedroom TV",
                id = "fedcba9876543210",
            ),
            onAction = {},
            height = LinkSizes.tallPhonePreview,
        )
    }
}
