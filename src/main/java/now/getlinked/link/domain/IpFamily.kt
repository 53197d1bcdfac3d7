/*
 * The address family of a link's path.
 */
package now.getlinked.link.domain

enum class IpFamily { IPv4, IPv6, Unknown }
