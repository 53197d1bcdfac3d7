/*
 * Builds the device actions a UI may offer by filtering a fixed, ordered set of candidates through
 * a caller-supplied readiness predicate and boolean flags. own gives an ordered list for TV or
 * other devices, mac gives a set, and takesScreen and ringable are standalone checks. No state is
 * kept, so each result depends only on its arguments.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.DeviceAction

/** Rules for which device actions get offered right now. */
object DeviceActions {

    /**
     * listOfNotNull drops every candidate whose takeIf fails, so the result keeps display order
     * and is empty when nothing passes.
     */
    fun own(
        ready: (DeviceAction) -> Boolean,
        tv: Boolean,
        lookable: Boolean = false,
        showScreen: Boolean = false,
        sharing: Boolean = false,
        ringable: Boolean = false,
        ios: Boolean = false,
    ): List<DeviceAction> = if (tv) {
        // On a TV, ShowScreen and Share follow only their flags and never consult ready.
        listOfNotNull(
            DeviceAction.Remote.takeIf(ready),
            DeviceAction.ShowScreen.takeIf { showScreen },
            DeviceAction.Power.takeIf(ready),
            DeviceAction.Media.takeIf(ready),
            DeviceAction.Share.takeIf { sharing },
        )
    } else {
        // ShowScreen and Look need both their flag and ready, while Ring and Share need their flag
        // and a non-iOS device. For example, showScreen true with ready(ShowScreen) false still
        // omits ShowScreen.
        listOfNotNull(
            DeviceAction.Send.takeIf(ready),
            DeviceAction.Sound.takeIf(ready),
            DeviceAction.Mirror.takeIf(ready),
            DeviceAction.ShowScreen.takeIf { showScreen && ready(DeviceAction.ShowScreen) },
            DeviceAction.Clipboard.takeIf(ready),
            DeviceAction.Media.takeIf(ready),
            DeviceAction.Ring.takeIf { ringable && !ios },
            DeviceAction.Look.takeIf { lookable && ready(DeviceAction.Look) },
            DeviceAction.Share.takeIf { sharing && !ios },
        )
    }

    /** Whether this device has a live screen view. */
    fun takesScreen(tv: Boolean, ready: (DeviceAction) -> Boolean): Boolean =
        tv || ready(DeviceAction.ShowScreen)

    /** The mac actions to offer. */
    fun mac(
        ready: (DeviceAction) -> Boolean,
        tv: Boolean = false,
        connected: Boolean = false,
        takesShares: Boolean = false,
        ringable: Boolean = false,
        lookable: Boolean = false,
    ): Set<DeviceAction> = setOfNotNull(
        DeviceAction.Extend.takeIf(ready),
        DeviceAction.Mirror.takeIf(ready),
        DeviceAction.Webcam.takeIf(ready),
        DeviceAction.Remote.takeIf { tv && ready(DeviceAction.Remote) },
        DeviceAction.Finder.takeIf { connected && ready(DeviceAction.Finder) },
        DeviceAction.Send.takeIf { connected && takesShares && ready(DeviceAction.Send) },
        DeviceAction.Ring.takeIf { ringable },
        DeviceAction.Look.takeIf { lookable && ready(DeviceAction.Look) },
    )

    /** Whether this device can ring from here. TVs and iOS devices get no ring button. */
    fun ringable(
        findReady: Boolean,
        connected: Boolean,
        wakeable: Boolean,
        signedOut: Boolean = false,
        paused: Boolean = false,
        tv: Boolean = false,
        ios: Boolean = false,
    ): Boolean = findReady && (connected || wakeable) && !signedOut && !paused && !tv && !ios
}
