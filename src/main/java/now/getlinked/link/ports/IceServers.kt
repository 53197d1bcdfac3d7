/*
 * The STUN and TURN servers a new link may use. now never waits; fresh may fetch a relay login
 * first. revoked tells whether the login a link used has been revoked; relayLost reports that a
 * path through the relay failed.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.IceServer

interface IceServers {
    fun now(): List<IceServer>

    suspend fun fresh(): List<IceServer> = now()

    suspend fun revoked(used: List<IceServer>): Boolean = false

    fun relayLost(used: List<IceServer>) {}

    /** Always the same [servers]. */
    class Fixed(private val servers: List<IceServer> = IceServer.DEFAULTS) : IceServers {
        override fun now(): List<IceServer> = servers
    }
}
