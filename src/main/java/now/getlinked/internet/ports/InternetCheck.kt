/*
 * Asks whether this device reaches the internet right now.
 */
package now.getlinked.internet.ports

interface InternetCheck {
    suspend fun reachable(): Boolean
}
