/*
 * Builds the composable lambdas for the phone home screen previews. Each one copies previewHome
 * with a different Searching status and renders it. Three lambdas nest: clockShellContent pins
 * localClock around tabShellContent, which puts appShellContent inside PhoneAppShell on the
 * Devices tab. smallPhonePreview then frames that whole stack as a small phone. Event callbacks
 * are remembered no-op lambdas, and two lambdas draw a pending ShutDownCard centred in a Box.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.link.domain.MacAway
import now.getlinked.link.ui.shutdown.ShutDownCard
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.link.ui.shutdown.ShutDownUiState
import now.getlinked.presence.domain.Presence
import now.getlinked.presence.domain.Seen
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.localClock

// Preview and shutdown-card content for the phone home screen previews.
internal object `ComposableSingletons$PhoneHomeScreenKt` {
    // Home screen while searching for a Mac that is away, last seen awake.
    val appShellContent: @Composable () -> Unit = @Composable {
        // The lastSeen value is 60,000 below the FixedClock value set in clockShellContent, so the
        // last-seen text is computed from a fixed gap.
        val searching = PhoneLinkStatus.Searching(
            peerDisplayName = "Alex's MacBook Pro",
            mac = MacAway.AwayFromHome,
            lastSeen = Seen(Presence.Awake, 1762041540000L)
        )
        // The Searching status goes in as copy's first positional argument; every other field
        // keeps its previewHome value.
        val HomeState: PhoneHomeUiState = previewHome.copy(searching)
        // remember keeps one no-op instance across recompositions, so the screen always receives
        // the same callback object.
        val HomeOnEvent: (PhoneHomeEvent) -> Unit = remember { { _: PhoneHomeEvent -> } }
        PhoneHomeScreen(HomeState, HomeOnEvent, account = previewAccount)
    }

    // App shell on the devices tab wrapping the home screen above.
    val tabShellContent: @Composable () -> Unit = @Composable {
        val TabsState: PhoneTab = PhoneTab.Devices
        val TabsOnTabSelected: (PhoneTab) -> Unit = remember { { _: PhoneTab -> } }
        // Passing appShellContent as content places the searching home screen inside the shell.
        PhoneAppShell(TabsState, TabsOnTabSelected, content = appShellContent)
    }

    // Pins the clock so "last seen" texts are stable in the preview.
    val clockShellContent: @Composable BoxScope.() -> Unit = @Composable {
        // Only what runs inside tabShellContent sees the pinned clock; the BoxScope receiver is
        // not used here.
        CompositionLocalProvider(localClock provides FixedClock(1762041600000L), tabShellContent)
    }

    /**
     * This case sets isFirstSearch and gives no lastSeen, so it shows the first search with no
     * last-seen data.
     */
    val searchingPreviewAway: @Composable () -> Unit = @Composable {
        PhoneHomePreview(
            previewHome.copy(
                PhoneLinkStatus.Searching(
                    peerDisplayName = "Alex's MacBook Pro",
                    mac = MacAway.AwayFromHome,
                    isFirstSearch = true
                )
            )
        )
    }

    /**
     * The tablet is copied with isOnline set to true, so the searching state is shown next to an
     * online device.
     */
    val searchingPreviewWithTablet: @Composable () -> Unit = @Composable {
        PhoneHomePreview(
            previewHome.copy(
                PhoneLinkStatus.Searching(
                    peerDisplayName = "Alex's MacBook Pro",
                    mac = MacAway.AwayFromHome,
                    lastSeen = Seen(Presence.Awake, 1762041540000L)
                )
            ),
            devices = listOf(previewTablet.copy(isOnline = true))
        )
    }

    /**
     * This case sets macUnknown instead of a MacAway value but keeps the same lastSeen.
     */
    val searchingPreviewNoAway: @Composable () -> Unit = @Composable {
        PhoneHomePreview(
            previewHome.copy(
                PhoneLinkStatus.Searching(
                    peerDisplayName = "Alex's MacBook Pro",
                    macUnknown = true,
                    lastSeen = Seen(Presence.Awake, 1762041540000L)
                )
            )
        )
    }

    val smallPhonePreview: @Composable () -> Unit = @Composable {
        // Renders the full clock, shell and home stack at small-phone size.
        PreviewOnScreen(PreviewScreen.SmallPhone, false, content = clockShellContent)
    }

    /**
     * Same as searchingPreviewNoAway but without lastSeen.
     */
    val searchingPreviewNoAwayAlt: @Composable () -> Unit = @Composable {
        PhoneHomePreview(
            previewHome.copy(
                PhoneLinkStatus.Searching(
                    peerDisplayName = "Alex's MacBook Pro",
                    macUnknown = true
                )
            )
        )
    }

    val phoneHomeShutDownCard: @Composable BoxScope.() -> Unit = @Composable {
        // Modifier.align needs the BoxScope receiver, which centres the pending card and pads it
        // by spacing.s5.
        ShutDownCard(
            state = ShutDownUiState(isPending = true),
            onEvent = remember { { _: ShutDownEvent -> } },
            modifier = Modifier.align(Alignment.Center).padding(LinkTheme.spacing.s5)
        )
    }

    val phoneHomeShutDownCardAlt: @Composable BoxScope.() -> Unit = @Composable {
        // Same content as phoneHomeShutDownCard.
        ShutDownCard(
            state = ShutDownUiState(isPending = true),
            onEvent = remember { { _: ShutDownEvent -> } },
            modifier = Modifier.align(Alignment.Center).padding(LinkTheme.spacing.s5)
        )
    }
}
