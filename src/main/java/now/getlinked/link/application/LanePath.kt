/*
 * Decides from a connection's path stats whether a lane may bind locally, and to which address.
 * The checks run in a fixed order: route, candidate type, address presence, then a purely textual
 * classification of the address. Link-local IPv6 addresses also need an interface name, taken from
 * the stats, the address's zone or the caller's lookup. Every outcome is a Decision that holds
 * either an address or a reason, never both.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.LinkRoute
import now.getlinked.link.domain.PathStats
import now.getlinked.link.ports.LaneAddress

/**
 * Whether a lane may take a connection's route, and from which local address.
 *
 * Only a connection over a network the two share, whose local candidate is a
 * host or peer-reflexive one, gives a lane an address; everything else is
 * refused.
 */
internal object LanePath {
    fun decide(stats: PathStats?, interfaceOf: (String) -> String?): Decision {
        if (stats == null) return Decision.refuse("the connection's path isn't known")
        // Any route other than SameNetwork or Nearby is refused.
        if (stats.route != LinkRoute.SameNetwork && stats.route != LinkRoute.Nearby) {
            return Decision.refuse("the connection goes by ${stats.route}, not over a network the two share")
        }
        val type = stats.localType
        if (type != "host" && type != "prflx") {
            return Decision.refuse("this side's candidate is ${type ?: "unknown"}")
        }
        // An empty address is treated the same as a missing one.
        val address = stats.localAddress?.takeIf { it.isNotEmpty() }
            ?: return Decision.refuse("this side's address isn't known")
        // The zone is stripped before classification, and the stripped form is what goes into
        // LaneAddress.
        val bare = bare(address)
        return when (kindOf(bare)) {
            Kind.Usable -> Decision.use(LaneAddress(bare))
            Kind.LinkLocal -> {
                // The interface comes from the stats, else from the address's
                // zone ("fe80::1%en0"), else from the lookup.
                val interfaceName = stats.localInterface
                    ?: address.substringAfter('%', missingDelimiterValue = "").ifEmpty { null }
                    ?: interfaceOf(bare)
                if (interfaceName == null) {
                    Decision.refuse("$bare is link-local and its interface isn't known")
                } else {
                    Decision.use(LaneAddress(bare, interfaceName))
                }
            }
            Kind.Refused -> Decision.refuse("$bare isn't a local or global address a lane may use")
        }
    }

    /** An address without the zone its interface rides on ("fe80::1%en0" is "fe80::1"). */
    fun bare(address: String) = address.substringBefore('%')

    /** Either the address a lane may use or why it must not. */
    class Decision private constructor(val address: LaneAddress?, val why: String?) {
        // These factories are the only way to build a Decision, which keeps address and why
        // mutually exclusive.
        companion object {
            fun use(address: LaneAddress) = Decision(address, null)
            fun refuse(why: String) = Decision(null, why)
        }
    }

    private enum class Kind { Usable, LinkLocal, Refused }

    /**
     * Unique-local and global IPv6 addresses, and private and link-local IPv4
     * ones, are usable; IPv6 link-local ones need their interface; anything
     * else is refused.
     */
    private fun kindOf(address: String): Kind = if (':' in address) {
        // An IPv6 address is classified by its first group in hex. "fe80::1" is link-local and
        // "2a00::1" is global. "::1" has an empty first group, parses to null and is refused.
        when (address.substringBefore(':').toIntOrNull(16)) {
            null -> Kind.Refused
            in 0xfe80..0xfebf -> Kind.LinkLocal
            in 0xfc00..0xfdff -> Kind.Usable  // unique-local
            in 0x2000..0x3fff -> Kind.Usable  // global
            else -> Kind.Refused
        }
    } else {
        val octets = address.split('.').takeIf { it.size == 4 }
            ?: return Kind.Refused
        val a = octets.map { it.toIntOrNull()?.takeIf { byte -> byte in 0..255 } ?: return Kind.Refused }
        when {
            a[0] == 10 -> Kind.Usable                              // private
            a[0] == 172 && a[1] in 16..31 -> Kind.Usable           // private
            a[0] == 192 && a[1] == 168 -> Kind.Usable              // private
            // Unlike IPv6 link-local addresses, IPv4 link-local ones need no interface.
            a[0] == 169 && a[1] == 254 -> Kind.Usable              // link-local
            else -> Kind.Refused                                   // loopback, public and the rest
        }
    }
}
