/*
 * Decides from composition locals whether the signed-in account is missing a capability, and turns
 * that answer into UI: a corner badge, a click handler that opens the store instead, or a store
 * visit triggered right after a refusal. Every path asks lacks, which reports a missing capability
 * only once LocalEntitlementKnown is true, so with both defaults nothing is gated. gated and
 * RefusedEntries both build a StoreRequest from a lead sentence and the capability and pass it to
 * LocalOpenStore. capabilityName supplies the feature word placed inside that lead.
 */
package now.getlinked.store.ui

import now.getlinked.ui.resources.store_upgrade

import now.getlinked.designsystem.components.PillStyle

import now.getlinked.designsystem.components.PillButton

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.EntitlementSource
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.deck_title
import now.getlinked.ui.resources.store_feature_browse_files
import now.getlinked.ui.resources.store_feature_calls
import now.getlinked.ui.resources.store_feature_camera
import now.getlinked.ui.resources.store_feature_cameras
import now.getlinked.ui.resources.store_feature_away
import now.getlinked.ui.resources.store_feature_deck
import now.getlinked.ui.resources.store_feature_dnd
import now.getlinked.ui.resources.store_feature_extend
import now.getlinked.ui.resources.store_feature_google_home
import now.getlinked.ui.resources.store_feature_many_devices
import now.getlinked.ui.resources.store_feature_messages
import now.getlinked.ui.resources.store_feature_mirror
import now.getlinked.ui.resources.store_feature_remote
import now.getlinked.ui.resources.store_feature_share_devices
import now.getlinked.ui.resources.store_feature_terminal
import now.getlinked.ui.resources.store_included_body
import org.jetbrains.compose.resources.stringResource

/**
 * What the signed-in account may do. Defaults to [Entitlement.everything] from a purchase when no
 * entitlement has been provided.
 */
val LocalEntitlement = staticCompositionLocalOf { Entitlement(Entitlement.everything, EntitlementSource.Purchase) }

/**
 * Whether an entitlement is known yet, separate from [LocalEntitlement] so a caller can tell "you
 * have it" from "we don't know".
 */
val LocalEntitlementKnown = staticCompositionLocalOf { true }

/** Does the signed-in account leave [capability] out? False while it is still unknown, so nothing
 *  is gated until we know it. */
@Composable
fun lacks(capability: Capability): Boolean =
    LocalEntitlementKnown.current && !LocalEntitlement.current.allows(capability)

/** A surface opened the store; the host raises the paywall locally or the sales sheet. */
val LocalOpenStore = staticCompositionLocalOf<((StoreRequest) -> Unit)?> { null }

/** Whether the signed-in account holds any Pro capability. */
@Composable
fun hasPro(): Boolean = LocalEntitlement.current.capabilities.isNotEmpty()

/** The corner badge for [capability], or nothing when the feature is included. */
@Composable
fun ProBadgeFor(capability: Capability, modifier: Modifier = Modifier) {
    // While the entitlement is unknown, lacks is false, so no badge appears until the account is
    // known to be missing the feature.
    if (lacks(capability)) {
        ProBadge(modifier)
    }
}

/**
 * A feature's open, or the paywall for it, according to [capability].
 *
 * Falls back to [onClick] when there is no store to open or the capability is included.
 */
@Composable
fun gated(capability: Capability, lead: String, onClick: () -> Unit): () -> Unit {
    // A null store opener means there is nowhere to send the user, so the tap falls back to
    // onClick even when the capability is missing.
    val open = LocalOpenStore.current
    return if (open != null && lacks(capability)) {
        // Memoised, so a tile that recomposes does not hand every row a fresh lambda.
        remember(open, lead, capability) { { open(StoreRequest(lead, capability)) } }
    } else {
        // The caller's own handler comes back unchanged, so an included feature opens exactly as
        // it would without a gate.
        onClick
    }
}

/** Does the signed-in account leave the deck out? The same question [gated] asks, for
 *  [Capability.Deck]. */
@Composable
fun lacksDeck(): Boolean = lacks(Capability.Deck)

/**
 * The deck, or the paywall for it, according to the account in hand.
 */
@Composable
fun gatedDeck(onClick: () -> Unit): () -> Unit =
    gated(Capability.Deck, includedLead(stringResource(Res.string.deck_title)), onClick)

/**
 * What a surface leads with when it sends a feature to the account: the feature's own description.
 */
@Composable
fun includedLead(feature: String): String =
    stringResource(Res.string.store_included_body, feature)

/** The user-facing word for [capability], for a sentence that is about the feature. Cameras read
 *  [LocalApkOnAccount] to choose between the singular and plural name. */
@Composable
fun capabilityName(capability: Capability): String = stringResource(
    when (capability) {
        // This when has no else branch, so every Capability must be listed here, and a new
        // capability will not compile until it is given a string.
        Capability.Messages -> Res.string.store_feature_messages
        Capability.Calls -> Res.string.store_feature_calls
        Capability.Mirror -> Res.string.store_feature_mirror
        Capability.Extend -> Res.string.store_feature_extend
        Capability.Remote -> Res.string.store_feature_remote
        Capability.Terminal -> Res.string.store_feature_terminal
        Capability.BrowseFiles -> Res.string.store_feature_browse_files
        Capability.Deck -> Res.string.store_feature_deck
        // Cameras gives the plural name when LocalApkOnAccount is true and the singular name when
        // it is false.
        Capability.Cameras ->
            if (LocalApkOnAccount.current) Res.string.store_feature_cameras else Res.string.store_feature_camera
        Capability.Dnd -> Res.string.store_feature_dnd
        Capability.ManyDevices -> Res.string.store_feature_many_devices
        Capability.Away -> Res.string.store_feature_away
        Capability.ShareDevices -> Res.string.store_feature_share_devices
        Capability.GoogleHome -> Res.string.store_feature_google_home
    },
)

/**
 * Navigates to the store the moment a capability gate refuses, instead of leaving the caller with
 * a dead tap.
 *
 * The refusal arrives through [refused], which is cleared once handled.
 */
@Composable
fun RefusedEntries(refused: MutableStateFlow<Capability?>) {
    // A null value means no refusal is pending, so the function returns before any effect is
    // launched. Setting a capability triggers a recompose that reaches the effect.
    val capability = refused.collectAsState().value ?: return
    val open = LocalOpenStore.current
    // Name the feature in the body; a capability with a lead of its own (sharing devices) asks as
    // its gated controls do.
    val request = PaywallLead.of(capability)?.let { storeRequest(it) } ?: StoreRequest(includedLead(capabilityName(capability)), capability)
    // The effect is keyed on the capability, so a change from one refused capability to another
    // runs a new launch.
    LaunchedEffect(capability) {
        // With no store opener the request is dropped, but the refusal is still cleared on the
        // next line.
        open?.invoke(request)
        // A MutableStateFlow ignores a write of an equal value. Resetting to null lets a second
        // refusal of the same capability, for example Deck, then null, then Deck, reach the
        // collector and open the store again.
        refused.value = null
    }
}

/** The button that opens the store where nothing else leads to paying. */
@Composable
fun UpgradeButton(
    lead: String,
    capability: Capability? = null,
    modifier: Modifier = Modifier,
    paywallLead: PaywallLead? = null,
) {
    // Renders nothing when no host above provides an opener.
    val open = LocalOpenStore.current ?: return
    // Hidden once the entitlement is known to allow what this asks for.
    val allowed = LocalEntitlementKnown.current &&
        (capability?.let { LocalEntitlement.current.allows(it) } ?: hasPro())
    if (allowed) return
    val label = stringResource(Res.string.store_upgrade)
    // In store mode the request goes through `openStore`; in included mode it only shows the note
    // with this lead.
    PillButton(label, { open(StoreRequest(lead, capability, paywallLead)) }, modifier, PillStyle.Primary)
}
