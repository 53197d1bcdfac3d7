/*
 * Lists the surfaces a user can reach the paywall from. Each entry bundles the capability whose
 * benefit leads, a funnel feature, and the title, headline and tick copy for that surface. ticks()
 * reads capability and tick to build the lead row and to drop that capability from the highlights.
 * Several entries share one capability, so the capability alone does not identify an entry.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.designsystem.Feature
import now.getlinked.store.domain.Capability
import now.getlinked.ui.resources.*
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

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

/*
 * Composable helpers that link a PaywallLead to the store: they translate its title, build a
 * StoreRequest from it, and decide whether a gated control runs its own click or opens the store.
 * The gating depends on a LocalOpenStore value being provided, and without one every callback
 * passes through unchanged.
 */
/** The lead's feature name, already translated. */
@Composable
public fun leadName(lead: PaywallLead): String = stringResource(lead.title)

/** The [StoreRequest] for [lead]. */
@Composable
public fun storeRequest(lead: PaywallLead): StoreRequest =
    StoreRequest(lead = includedLead(leadName(lead)), capability = lead.capability, origin = lead)

/** Whether the shopper lacks [lead]'s capability. */
@Composable
public fun lacks(lead: PaywallLead): Boolean = lacks(lead.capability)

/** Marks a control that belongs to a feature the shopper doesn't own yet. */
@Composable
public fun ProBadgeFor(
    lead: PaywallLead,
    modifier: Modifier = Modifier,
): Unit = ProBadgeFor(lead.capability, modifier)

/**
 * Gates a control on [lead]'s capability.
 *
 * Missing, with a store on hand: the returned callback opens the store.
 * Otherwise [onClick] runs.
 */
@Composable
public fun gated(lead: PaywallLead, onClick: () -> Unit): () -> Unit {
    val openStore = LocalOpenStore.current
    val request = storeRequest(lead)
    // The store opens only when an opener is present and the capability is missing; otherwise the
    // caller's onClick is returned as is.
    return if (openStore != null && lacks(lead)) {
        // Keyed on openStore and request, so recompositions reuse the same lambda until either one
        // changes.
        remember(openStore, request) { { openStore(request) } }
    } else {
        onClick
    }
}

/** The upgrade offer for [lead]. */
@Composable
public fun UpgradeButton(lead: PaywallLead, modifier: Modifier = Modifier): Unit {
    val request = storeRequest(lead)
    // Passes request.lead, which is includedLead applied to the translated title, rather than the
    // bare name.
    UpgradeButton(request.lead, lead.capability, modifier, lead)
}
