/*
 * The path a link's bytes take, from the selected candidate pair.
 */
package now.getlinked.link.domain

enum class LinkRoute { Usb, SameNetwork, Nearby, Internet, Relayed, Unknown }
