/*
 * The step a connect attempt is at, and the glyphs the connect pill shows for its stages.
 */
package now.getlinked.link.domain

enum class ConnectStage { Lan, Nat, Handshake, Waking, Relay, Ice, Usb, Pin, Offer, DirectWifi, Ble }

enum class StageIcon { Wifi, WifiOff, Ethernet, Hotspot, Direct, P2p, Usb, Relay, Key, Pin, Close, LinkOff, Wake, Hourglass, Refresh }
