/*
 * Turns a dialling-time LinkRoute, or a route string read back from a stream, into a fixed set of
 * labelled route values. The enum-to-enum mapping is an exhaustive when, so a new LinkRoute member
 * does not compile until it gets a slot here.
 */
package now.getlinked.linkhealth.domain

import now.getlinked.link.domain.LinkRoute

/**
 * Bounded vocabulary for the carrier a link took, so `route=` can group scans
 * without a free-form string. The capture call site maps its own route type
 * onto one of these; unmapped values collapse to [Unknown].
 */
public enum class HealthRoute(override val label: String) : HealthLabel {
    Usb("usb"),
    SameNetwork("same_network"),
    Nearby("nearby"),
    Internet("internet"),
    Relayed("relayed"),
    Unknown("unknown"),
    ;

    public companion object {
        /** The vocabulary slot for a dialling-time [LinkRoute]. */
        public fun of(route: LinkRoute): HealthRoute = when (route) {
            LinkRoute.Usb -> Usb
            LinkRoute.SameNetwork -> SameNetwork
            LinkRoute.Nearby -> Nearby
            LinkRoute.Internet -> Internet
            LinkRoute.Relayed -> Relayed
            LinkRoute.Unknown -> Unknown
        }

        /**
         * Deserialisation seam: the slot for a transmitted route [name],
         * accepting both a [LinkRoute] member name and the [label] a stream
         * already carries. A null value gives null; an unrecognised one
         * collapses to [Unknown].
         */
        public fun of(name: String?): HealthRoute? {
            if (name == null) return null
            // Member names are tried first, so "SameNetwork" resolves through the enum mapping
            // before any label is compared.
            LinkRoute.entries.firstOrNull { it.name == name }?.let { return of(it) }
            // Label fallback: "same_network" matches SameNetwork, while an unmatched string such
            // as "wifi" yields Unknown, not null.
            return entries.firstOrNull { it.label == name } ?: Unknown
        }
    }
}
