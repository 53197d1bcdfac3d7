/*
 * Whether this Mac reaches its network over a cable: an interface that is up with an IPv4 address
 * sits on an Ethernet-kind hardware port (Ethernet, Thunderbolt Ethernet, USB LAN).
 */
package now.getlinked.mac.nearby.adapters

import now.getlinked.mac.link.adapters.HardwarePorts
import now.getlinked.mac.link.adapters.MacLocalAddresses

object MacWiredNetwork {
    fun onEthernet(): Boolean = MacLocalAddresses.connectedInterfaces().any { name ->
        val port = HardwarePorts.portOf(name) ?: return@any false
        port.contains("Ethernet", ignoreCase = true) || port.contains("LAN", ignoreCase = true)
    }
}
