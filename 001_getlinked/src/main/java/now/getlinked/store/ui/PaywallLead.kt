/*
 * Lists the surfaces a user can reach the paywall from. Each entry bundles the capability whose
 * benefit leads, a funnel feature, and the title, headline and tick copy for that surface. ticks()
 * reads capability and tick to build the lead row and to drop that capability from the highlights.
 * Several entries share one capability, so the capability alone does not identify an entry.
 */
package now.getlinked.store.ui

import now.getlinked.designsystem.Feature
import now.getlinked.store.domain.Capability
import now.getlinked.ui.resources.*
import org.jetbrains.compose.resources.StringResource

/**
 * A pull from a surface: the feature the user tapped toward. Drives the paywall copy;
 * null leads generically.
 */
enum class PaywallLead(
    /** The capability whose benefit leads. */
    val capability: Capability,
    /** The funnel feature; can differ from [capability]. */
    internal val feature: Feature,
    /** The lead's title. */
    internal val title: StringResource,
    internal val headline: StringResource,
    /** The benefit line the lead row ticks. */
    internal val tick: StringResource,
) {
    MacOnTv(
        Capability.Extend, Feature.Extend, Res.string.store_lead_mac_on_tv,
        Res.string.store_paywall_headline_mac_on_tv, Res.string.store_tick_mac_on_tv,
    ),
    /**
     * Here the funnel feature, RemoteScreen, differs from the capability, ShareDevices.
     */
    ShareDevices(
        Capability.ShareDevices, Feature.RemoteScreen, Res.string.store_lead_share_devices,
        Res.string.store_paywall_headline_share_devices, Res.string.store_paywall_tick_share_devices,
    ),
    TvAway(
        Capability.Away, Feature.Away, Res.string.store_lead_tv_away,
        Res.string.store_paywall_headline_tv_away, Res.string.store_paywall_tick_tv_away,
    ),
    /**
     * ShowScreen, SeeTheTv and PlayOnTv all lead with Mirror and differ only in feature-facing
     * copy, so ticks() filters and caps them identically.
     */
    ShowScreen(
        Capability.Mirror, Feature.Mirror, Res.string.store_lead_show_screen,
        Res.string.store_paywall_headline_show_screen, Res.string.store_paywall_tick_show_screen,
    ),
    SeeTheTv(
        Capability.Mirror, Feature.Mirror, Res.string.store_lead_see_the_tv,
        Res.string.store_paywall_headline_see_the_tv, Res.string.store_paywall_tick_see_the_tv,
    ),
    PlayOnTv(
        Capability.Mirror, Feature.Mirror, Res.string.store_lead_play_on_tv,
        Res.string.store_paywall_headline_play_on_tv, Res.string.store_paywall_tick_play_on_tv,
    );

    /**
     * This reverse lookup cannot recover the Mirror, Extend or Away entries, so those leads are
     * reached only by naming the entry directly.
     */
    companion object {
        /** Only [Capability.ShareDevices] maps to a lead of its own; every other capability gets none. */
        fun of(capability: Capability?): PaywallLead? =
            if (capability == Capability.ShareDevices) ShareDevices else null
    }
}
