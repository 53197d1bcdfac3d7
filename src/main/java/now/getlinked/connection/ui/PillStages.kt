/*
 * Maps connection-progress values from the link domain to Compose resources. PillStage maps to a
 * one-line label and StageIcon to a design-system drawable. ConnectStage maps to both a line label
 * and a short chip label. The line label for a ConnectStage goes through PillStage.of, so a step
 * always shows the same text as its pill stage, while the chip label is chosen directly for each
 * step. Labels come from the app's ui resources and icons come from the design-system resources,
 * which are imported as DesignRes so the two generated Res objects don't clash. Each mapping is an
 * exhaustive when, so a new enum value stops compilation until it is given a resource.
 */
package now.getlinked.connection.ui

import now.getlinked.designsystem.resources.ic_cable
import now.getlinked.designsystem.resources.ic_close
import now.getlinked.designsystem.resources.ic_hourglass_top
import now.getlinked.designsystem.resources.ic_key
import now.getlinked.designsystem.resources.ic_link_off
import now.getlinked.designsystem.resources.ic_notifications_active
import now.getlinked.designsystem.resources.ic_p2p
import now.getlinked.designsystem.resources.ic_phonelink_ring
import now.getlinked.designsystem.resources.ic_pin
import now.getlinked.designsystem.resources.ic_refresh
import now.getlinked.designsystem.resources.ic_satellite_alt
import now.getlinked.designsystem.resources.ic_usb
import now.getlinked.designsystem.resources.ic_wifi
import now.getlinked.designsystem.resources.ic_wifi_off
import now.getlinked.designsystem.resources.ic_wifi_tethering
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.PillStage
import now.getlinked.link.domain.StageIcon
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.live_chip_ble
import now.getlinked.ui.resources.live_chip_direct_wifi
import now.getlinked.ui.resources.live_chip_handshake
import now.getlinked.ui.resources.live_chip_ice
import now.getlinked.ui.resources.live_chip_lan
import now.getlinked.ui.resources.live_chip_nat
import now.getlinked.ui.resources.live_chip_offer
import now.getlinked.ui.resources.live_chip_pin
import now.getlinked.ui.resources.live_chip_relay
import now.getlinked.ui.resources.live_chip_usb
import now.getlinked.ui.resources.live_chip_waking
import now.getlinked.ui.resources.stage_cancelling
import now.getlinked.ui.resources.stage_disconnecting
import now.getlinked.ui.resources.stage_exchanging_keys
import now.getlinked.ui.resources.stage_looking_on_new_wifi
import now.getlinked.ui.resources.stage_pinging_nearby
import now.getlinked.ui.resources.stage_probing_usb
import now.getlinked.ui.resources.stage_probing_wifi
import now.getlinked.ui.resources.stage_punching_through
import now.getlinked.ui.resources.stage_reconnecting
import now.getlinked.ui.resources.stage_retrying
import now.getlinked.ui.resources.stage_switching_to_direct
import now.getlinked.ui.resources.stage_switching_to_internet
import now.getlinked.ui.resources.stage_switching_to_relay
import now.getlinked.ui.resources.stage_switching_to_usb
import now.getlinked.ui.resources.stage_switching_to_wifi
import now.getlinked.ui.resources.stage_trying_direct
import now.getlinked.ui.resources.stage_trying_relay
import now.getlinked.ui.resources.stage_verifying_pin
import now.getlinked.ui.resources.stage_waiting_for_answer
import now.getlinked.ui.resources.stage_waking_up
import now.getlinked.ui.resources.stage_wifi_changed
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import now.getlinked.designsystem.resources.Res as DesignRes

/** The one-line stage label for a [PillStage]. */
val PillStage.resource: StringResource
    get() = when (this) {
        // Each of the twenty-one stages has its own stage_ string. Res.string accessors are
        // generated from resource keys, so renaming a key means renaming the matching branch here.
        PillStage.ProbingUsb -> Res.string.stage_probing_usb
        PillStage.ProbingWifi -> Res.string.stage_probing_wifi
        PillStage.PingingNearby -> Res.string.stage_pinging_nearby
        PillStage.PunchingThrough -> Res.string.stage_punching_through
        PillStage.TryingRelay -> Res.string.stage_trying_relay
        PillStage.ExchangingKeys -> Res.string.stage_exchanging_keys
        PillStage.VerifyingPin -> Res.string.stage_verifying_pin
        PillStage.WifiChanged -> Res.string.stage_wifi_changed
        PillStage.LookingOnNewWifi -> Res.string.stage_looking_on_new_wifi
        PillStage.TryingDirect -> Res.string.stage_trying_direct
        PillStage.WakingUp -> Res.string.stage_waking_up
        PillStage.WaitingForAnswer -> Res.string.stage_waiting_for_answer
        PillStage.Retrying -> Res.string.stage_retrying
        PillStage.Cancelling -> Res.string.stage_cancelling
        PillStage.Disconnecting -> Res.string.stage_disconnecting
        // The five SwitchingTo cases each name their target in the string. The icon shown
        // alongside comes separately from StageIcon.drawable, so the two mappings can change
        // independently.
        PillStage.SwitchingToUsb -> Res.string.stage_switching_to_usb
        PillStage.SwitchingToWifi -> Res.string.stage_switching_to_wifi
        PillStage.SwitchingToDirect -> Res.string.stage_switching_to_direct
        PillStage.SwitchingToInternet -> Res.string.stage_switching_to_internet
        PillStage.SwitchingToRelay -> Res.string.stage_switching_to_relay
        PillStage.Reconnecting -> Res.string.stage_reconnecting
    }

/** The leading mark for a [StageIcon], drawn from the design-system drawables. */
val StageIcon.drawable: DrawableResource
    get() = when (this) {
        // Every branch reads DesignRes.drawable. The plain Res in this file is the ui resources
        // object, and here it supplies only strings.
        StageIcon.Usb -> DesignRes.drawable.ic_usb
        StageIcon.Wifi -> DesignRes.drawable.ic_wifi
        StageIcon.WifiOff -> DesignRes.drawable.ic_wifi_off
        // Several cases draw a file whose name differs from the case. Ethernet uses ic_cable,
        // Hotspot ic_wifi_tethering, Direct ic_phonelink_ring, Relay ic_satellite_alt, Wake
        // ic_notifications_active and Hourglass ic_hourglass_top.
        StageIcon.Ethernet -> DesignRes.drawable.ic_cable
        StageIcon.Hotspot -> DesignRes.drawable.ic_wifi_tethering
        StageIcon.Direct -> DesignRes.drawable.ic_phonelink_ring
        StageIcon.P2p -> DesignRes.drawable.ic_p2p
        StageIcon.Relay -> DesignRes.drawable.ic_satellite_alt
        StageIcon.Key -> DesignRes.drawable.ic_key
        StageIcon.Pin -> DesignRes.drawable.ic_pin
        StageIcon.Close -> DesignRes.drawable.ic_close
        StageIcon.LinkOff -> DesignRes.drawable.ic_link_off
        StageIcon.Wake -> DesignRes.drawable.ic_notifications_active
        StageIcon.Hourglass -> DesignRes.drawable.ic_hourglass_top
        StageIcon.Refresh -> DesignRes.drawable.ic_refresh
    }

/** The stage line for a connect step, via its [PillStage] label. */
fun ConnectStage.lineResource(): StringResource =
    PillStage.of(this).resource

/** The short chip label for a connect step. */
fun ConnectStage.chipResource(): StringResource =
    when (this) {
        // Unlike lineResource, the chip text is picked per ConnectStage here without going through
        // PillStage. Changing a chip string never changes the stage line, and the reverse is also
        // true.
        ConnectStage.Usb -> Res.string.live_chip_usb
        ConnectStage.Lan -> Res.string.live_chip_lan
        ConnectStage.Ble -> Res.string.live_chip_ble
        ConnectStage.DirectWifi -> Res.string.live_chip_direct_wifi
        ConnectStage.Waking -> Res.string.live_chip_waking
        ConnectStage.Offer -> Res.string.live_chip_offer
        ConnectStage.Ice -> Res.string.live_chip_ice
        ConnectStage.Nat -> Res.string.live_chip_nat
        ConnectStage.Relay -> Res.string.live_chip_relay
        ConnectStage.Handshake -> Res.string.live_chip_handshake
        // A step's chip and line can read different strings. For example, Pin shows live_chip_pin
        // on its chip, while its line is whatever PillStage.of(ConnectStage.Pin).resource yields.
        ConnectStage.Pin -> Res.string.live_chip_pin
    }
