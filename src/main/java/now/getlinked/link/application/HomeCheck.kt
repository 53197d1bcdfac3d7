/*
 * Whether a link answered as "same network only" came up on this Mac's network: not asked, home,
 * away, or over the internet while the peer is seen on this LAN (a VPN on it).
 */
package now.getlinked.link.application

enum class HomeCheck {
    NotAsked, Home, Away, OnItsLanBehindAVpn;

    companion object {
        fun of(sameNetwork: Boolean, onThisLan: Boolean): HomeCheck = when {
            sameNetwork -> Home
            onThisLan -> OnItsLanBehindAVpn
            else -> Away
        }
    }
}
