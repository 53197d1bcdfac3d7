/*
 * Maps each Capability to the string resources the store paywall shows: a headline, a plain
 * benefit tick, and a lead-row tick for a few capabilities, alongside the fixed ProCapabilities
 * and Unlocks lists. ticks() builds the sheet's tick list from an optional capability and an
 * optional PaywallLead. It puts the lead's line first, then PaywallHighlights without the lead,
 * capped at TICKS rows. headlineOf and the plain tick mapping are whens over Capability with no
 * else branch, so every new Capability needs an entry in both before the code compiles.
 */
package now.getlinked.store.ui

import now.getlinked.store.domain.Capability
import now.getlinked.ui.resources.*
import org.jetbrains.compose.resources.StringResource

/**
 * The order decides which highlights fill the rows after the lead, because ticks() removes the
 * lead and then takes from the front of this list.
 */
private val PaywallHighlights = listOf(
    Capability.Away,
    Capability.Remote,
    Capability.ManyDevices,
    Capability.Extend,
    Capability.Terminal,
)

/**
 * This caps the whole list, lead row included, so when there is a lead only TICKS - 1 = 2
 * highlights are taken.
 */
private const val TICKS = 3

/** Every Pro feature, in list order. */
val ProCapabilities: List<Capability> = listOf(
    Capability.Remote,
    Capability.ShareDevices,
    Capability.Extend,
    Capability.Mirror,
    Capability.Terminal,
    Capability.BrowseFiles,
    Capability.Deck,
    Capability.Messages,
    Capability.Calls,
    Capability.Cameras,
    Capability.Dnd,
    Capability.ManyDevices,
    Capability.Away,
)

/** The paywall's "everything in Pro" strip: each Pro feature at a glance. */
val Unlocks: List<StringResource> = listOf(
    Res.string.store_tick_extend,
    Res.string.store_tick_mirror,
    Res.string.store_tick_remote,
    Res.string.store_tick_terminal,
    Res.string.store_tick_deck,
    Res.string.store_tick_messages,
    Res.string.store_tick_calls,
    Res.string.store_tick_cameras,
    Res.string.store_tick_dnd,
    Res.string.store_tick_many_devices,
    Res.string.store_tick_away,
    // TV-surface reframes, appended after the eleven core rows above.
    Res.string.store_tick_mac_on_tv,
    Res.string.store_tick_show_screen,
    Res.string.store_tick_share_devices,
    Res.string.store_tick_play_on_tv,
    Res.string.store_tick_tv_away,
    Res.string.store_tick_see_the_tv,
)

/** The headline that leads the sheet. Null falls back to the generic hero headline. */
fun headlineOf(capability: Capability?): StringResource = when (capability) {
    // With no capability the pull is generic, so the sheet opens with the hero title instead of a
    // feature headline.
    null -> Res.string.store_hero_title
    Capability.Away -> Res.string.store_paywall_headline_away
    Capability.ShareDevices -> Res.string.store_paywall_headline_share_devices
    Capability.GoogleHome -> Res.string.store_paywall_headline_google_home
    Capability.Remote -> Res.string.store_paywall_headline_remote
    Capability.Terminal -> Res.string.store_paywall_headline_terminal
    Capability.BrowseFiles -> Res.string.store_paywall_headline_browse_files
    Capability.Deck -> Res.string.store_paywall_headline_deck
    Capability.Cameras -> Res.string.store_paywall_headline_cameras
    Capability.Calls -> Res.string.store_paywall_headline_calls
    Capability.Mirror -> Res.string.store_paywall_headline_mirror
    Capability.Extend -> Res.string.store_paywall_headline_extend
    Capability.Dnd -> Res.string.store_paywall_headline_dnd
    Capability.ManyDevices -> Res.string.store_paywall_headline_many_devices
    Capability.Messages -> Res.string.store_paywall_headline_messages
}

/** The plain benefit line for a capability. */
private fun tick(capability: Capability): StringResource = when (capability) {
    Capability.Away -> Res.string.store_tick_away
    Capability.ShareDevices -> Res.string.store_tick_share_devices
    Capability.GoogleHome -> Res.string.store_tick_google_home
    Capability.Remote -> Res.string.store_tick_remote
    Capability.Terminal -> Res.string.store_tick_terminal
    Capability.BrowseFiles -> Res.string.store_tick_browse_files
    Capability.Deck -> Res.string.store_tick_deck
    Capability.Cameras -> Res.string.store_tick_cameras
    Capability.Calls -> Res.string.store_tick_calls
    Capability.Mirror -> Res.string.store_tick_mirror
    Capability.Extend -> Res.string.store_tick_extend
    Capability.Dnd -> Res.string.store_tick_dnd
    // Even as a plain tick, ManyDevices uses the paywall-specific string, so its paywall row
    // differs from the store_tick_many_devices entry in Unlocks.
    Capability.ManyDevices -> Res.string.store_paywall_tick_many_devices
    Capability.Messages -> Res.string.store_tick_messages
}

/**
 * ticks() passes lead = true only for the head row and lead = false for every highlight.
 */
private fun tick(capability: Capability, lead: Boolean): StringResource =
    if (lead) leadTick(capability) else tick(capability)

/** The benefit line for the lead row: Remote, Terminal, Cameras and Calls have their own
 *  phrasing, every other capability falls back to the plain [tick]. */
private fun leadTick(capability: Capability): StringResource = when (capability) {
    // Only these four have lead-row phrasing; the else sends every other capability, including
    // Away and ShareDevices, to the plain tick.
    Capability.Remote -> Res.string.store_paywall_tick_remote
    Capability.Terminal -> Res.string.store_paywall_tick_terminal
    Capability.Cameras -> Res.string.store_paywall_tick_cameras
    Capability.Calls -> Res.string.store_paywall_tick_calls
    else -> tick(capability)
}

/**
 * The paywall's tick list, at most [TICKS] rows: the lead's own line first (the tick of
 * [paywallLead] if supplied, otherwise the [leadTick] of [capability]), then the other
 * highlights with their plain [tick] lines. Without any lead, all rows are highlights.
 */
fun ticks(capability: Capability?, paywallLead: PaywallLead? = null): List<StringResource> {
    // A PaywallLead takes precedence, and the capability argument is then ignored for both the
    // filtering and the head row.
    val lead = paywallLead?.capability ?: capability
    // For example, with lead Remote the list becomes Away, ManyDevices, Extend, Terminal, and
    // take(2) keeps Away and ManyDevices. A lead outside the highlights, such as Dnd, filters
    // nothing, so Away and Remote are kept.
    val others = PaywallHighlights
        .filter { it != lead }
        .take(TICKS - listOfNotNull(lead).size)
        .map { tick(it, lead = false) }
    // The PaywallLead's own tick replaces leadTick, so MacOnTv heads with store_tick_mac_on_tv
    // even though its capability is Extend.
    val head = paywallLead?.let { listOf(it.tick) }
        ?: (lead?.let { listOf(tick(it, lead = true)) } ?: emptyList())
    // With no lead at all there is no head, and the result is the first three highlights: Away,
    // Remote, ManyDevices.
    return head + others
}
