/*
 * Turns connection progress into the state the connect pill shows, each state paired with its
 * glyph. Protocol stages are translated by of, and route changes on an established link by
 * switchingTo. The switching and cancellable flags both come from membership in the SWITCHES set,
 * so that set decides which stages block Cancel.
 */
package now.getlinked.link.domain

/**
 * What the connect pill shows while a link is being brought up.
 *
 * Each stage carries the glyph shown next to it.
 */
enum class PillStage(val icon: StageIcon) {
    // Which transport is being tried right now.
    ProbingUsb(StageIcon.Usb),
    ProbingWifi(StageIcon.Wifi),
    PingingNearby(StageIcon.Direct),
    PunchingThrough(StageIcon.P2p),
    TryingRelay(StageIcon.Relay),

    // Protocol stages after a transport is up.
    ExchangingKeys(StageIcon.Key),
    VerifyingPin(StageIcon.Pin),

    // Attempts waiting on the network.
    WifiChanged(StageIcon.WifiOff),
    LookingOnNewWifi(StageIcon.Wifi),
    TryingDirect(StageIcon.Direct),

    WakingUp(StageIcon.Wake),

    WaitingForAnswer(StageIcon.Hourglass),

    // Trying the next option; Cancel stays available.
    Retrying(StageIcon.Refresh),

    Cancelling(StageIcon.Close),
    Disconnecting(StageIcon.LinkOff),

    // An established link moving to a different route.
    SwitchingToUsb(StageIcon.Usb),
    SwitchingToWifi(StageIcon.Wifi),
    SwitchingToDirect(StageIcon.Direct),
    SwitchingToInternet(StageIcon.P2p),
    SwitchingToRelay(StageIcon.Relay),

    Reconnecting(StageIcon.Refresh);

    /** Whether this stage is one of the route-switching states (including [Reconnecting]). */
    val switching: Boolean get() = this in SWITCHES

    /** Whether Cancel should be offered: not while switching, cancelling or disconnecting. */
    val cancellable: Boolean get() = !switching && this != Cancelling && this != Disconnecting

    companion object {
        /**
         * Reconnecting is in this set, so it counts as switching and is not cancellable. Retrying
         * shares its Refresh glyph but stays cancellable.
         */
        private val SWITCHES = setOf(
            SwitchingToUsb, SwitchingToWifi, SwitchingToDirect,
            SwitchingToInternet, SwitchingToRelay, Reconnecting,
        )

        /** Map a protocol [ConnectStage] to the pill stage.
         *
         * [reconnecting] picks the reconnect wording for LAN and nearby stages.
         *
         * [relay] is false when the relay rung is turned off; the relay stage then shows as
         * [PunchingThrough]. */
        fun of(stage: ConnectStage, reconnecting: Boolean = false, relay: Boolean = true): PillStage =
            when (stage) {
                ConnectStage.Usb -> ProbingUsb
                // For example, ConnectStage.Lan with reconnecting true gives LookingOnNewWifi, and
                // with it false gives ProbingWifi.
                ConnectStage.Lan -> if (reconnecting) LookingOnNewWifi else ProbingWifi
                // BLE and DirectWifi collapse into the same pill stage, so the pill cannot tell
                // those two transports apart.
                ConnectStage.Ble, ConnectStage.DirectWifi -> if (reconnecting) TryingDirect else PingingNearby
                ConnectStage.Waking -> WakingUp
                ConnectStage.Offer -> WaitingForAnswer
                ConnectStage.Ice, ConnectStage.Nat -> PunchingThrough
                // With relay false, this matches the Ice and Nat branch, so the pill never names
                // the relay.
                ConnectStage.Relay -> if (relay) TryingRelay else PunchingThrough
                ConnectStage.Handshake -> ExchangingKeys
                ConnectStage.Pin -> VerifyingPin
            }

        /**
         * Several routes share one stage: WiFi and Ethernet read as Wifi, Hotspot as direct, and
         * Cellular as internet. Offline, and Relay with the relay turned off, return null, which
         * leaves the caller no switching stage to show.
         */
        fun switchingTo(route: ConnectionIcon, relay: Boolean): PillStage? = when (route) {
            ConnectionIcon.Usb -> SwitchingToUsb
            ConnectionIcon.WiFi, ConnectionIcon.Ethernet, ConnectionIcon.Ip -> SwitchingToWifi
            ConnectionIcon.DirectWifi, ConnectionIcon.Hotspot -> SwitchingToDirect
            ConnectionIcon.P2p, ConnectionIcon.Cellular -> SwitchingToInternet
            // No switching stage when the relay rung is turned off.
            ConnectionIcon.Relay -> if (relay) SwitchingToRelay else null
            ConnectionIcon.Offline -> null
        }
    }
}
