/*
 * The kind of network a device is on.
 */
package now.getlinked.link.domain

enum class LinkNetwork { WiFi, Ethernet, Vpn, Cellular, Unknown }
