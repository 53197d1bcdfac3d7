/*
 * Waits for links dialled to this device and hands each connection to accept, until cancelled.
 */
package now.getlinked.link.ports

interface LinkListener {
    suspend fun listen(accept: (LinkConnection) -> Unit)
}
