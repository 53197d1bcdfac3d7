/*
 * What a connection rides on, how the peer is reached over it, and the icons for the two.
 */
package now.getlinked.link.domain

enum class ConnectionMedium { WiFi, Hotspot, Cellular, Ethernet, Usb }

enum class ConnectionReach { Local, Direct, Remote, Relay }

enum class ConnectionIcon { WiFi, Ip, Cellular, Usb, Offline, DirectWifi, P2p, Relay, Hotspot, Ethernet }

/** This device's part in a hotspot shared with a peer. */
enum class HotspotRole { Hosting, Joined }
