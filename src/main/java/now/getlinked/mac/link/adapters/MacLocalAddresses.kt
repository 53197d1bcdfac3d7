/*
 * This Mac's own network addresses, for noticing that the network changed: every address of an
 * interface that is up and not loopback, as text.
 */
package now.getlinked.mac.link.adapters

import java.net.NetworkInterface

object MacLocalAddresses {
    fun current(): Set<String> = runCatching {
        NetworkInterface.getNetworkInterfaces().toList()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { nic -> nic.inetAddresses.toList().map { it.hostAddress.substringBefore('%') } }
            .toSet()
    }.getOrDefault(emptySet())

    /** The names of the interfaces that are up, not loopback, and have an IPv4 address. */
    internal fun connectedInterfaces(): List<String> = runCatching {
        NetworkInterface.getNetworkInterfaces().toList()
            .filter { nic -> nic.isUp && !nic.isLoopback && nic.inetAddresses.toList().any { it.address.size == 4 } }
            .map { it.name }
    }.getOrDefault(emptyList())
}
