/*
 * Builds preview content for the phone home screen in two states: not linked to a Mac, and the
 * home carousel. The unlinked path nests three layers: a fixed clock, then the app shell on the
 * Devices tab, then the home screen with preview data marked NotLinked. The carousel path supplies
 * a fixed clock and a start value before drawing the carousel.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.localClock

/**
 * Preview content for the home screen while the phone is not linked to a Mac.
 */
@Composable
private fun phoneHomeWithoutMacOnInnerContent(devicesPending: Boolean, accountDevices: List<*>, devices: List<*>) {
    // copy keeps every other previewHome field and overrides only the link status and the pending
    // flag.
    val innerState = previewHome.copy(
        linkStatus = PhoneLinkStatus.NotLinked,
        devicesPending = devicesPending,
    )
    PhoneHomeScreen(
        uiState = innerState,
        onEvent = remember { { event -> phoneHomeWithoutMacOnInnerEventHandler(event) } },
        accountUiState = previewAccount,
        accountDevices = accountDevices,
        linkDevices = devices,
        onViewAllDevices = remember { {} },
    )
}

@Composable
private fun phoneHomeWithoutMacOnTabContent(devicesPending: Boolean, accountDevices: List<*>, devices: List<*>) {
    PhoneAppShell(
        selected = PhoneTab.Devices,
        onTabSelected = remember { { given -> phoneHomeWithoutMacOnTabHandler(given) } },
    ) {
        phoneHomeWithoutMacOnInnerContent(devicesPending, accountDevices, devices)
    }
}

@Composable
private fun phoneHomeWithoutMacOnScreenContent(devicesPending: Boolean, accountDevices: List<*>, devices: List<*>, scope: BoxScope) {
    // A fixed clock keeps relative times in the preview stable.
    CompositionLocalProvider(localClock provides FixedClock(1_762_870_000_000L)) {
        phoneHomeWithoutMacOnTabContent(devicesPending, accountDevices, devices)
    }
}

@Composable
private fun phoneHomeCarouselOnScreenContent(start: String, scope: BoxScope) {
    // Both locals are provided in one call, so the carousel content sees the clock and the start
    // value together.
    CompositionLocalProvider(
        localClock provides FixedClock(1_762_041_600_000L),
        localHomeCarouselStart provides start,
    ) {
        phoneHomeCarouselContent()
    }
}
