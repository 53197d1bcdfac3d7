/*
 * Composable helpers that link a PaywallLead to the store: they translate its title, build a
 * StoreRequest from it, and decide whether a gated control runs its own click or opens the store.
 * The gating depends on a LocalOpenStore value being provided, and without one every callback
 * passes through unchanged.
 */
package now.getlinked.store.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import org.jetbrains.compose.resources.stringResource

/** The lead's feature name, already translated. */
@Composable
public fun leadName(lead: PaywallLead): String = stringResource(lead.title)

/** The [StoreRequest] for [lead]. */
@Composable
public fun storeRequest(lead: PaywallLead): StoreRequest =
    StoreRequest(lead = leadName(lead).includedLead(), capability = lead.capability, origin = lead)

/** Whether the shopper lacks [lead]'s capability. */
@Composable
public fun lacks(lead: PaywallLead): Boolean = lead.capability.lacks()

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
