/*
 * The Mac listens for links on more than one medium (the cable, and offers over the air): this
 * listens on all of them at once and hands every connection to the one accept.
 */
package now.getlinked.mac.link

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import now.getlinked.link.ports.LinkConnection
import now.getlinked.link.ports.LinkListener

class LinkListeners(private val listeners: List<LinkListener>) : LinkListener {
    override suspend fun listen(accept: (LinkConnection) -> Unit) = coroutineScope {
        // accept is the service's own, which takes connections from any thread one at a time.
        for (listener in listeners) launch { listener.listen(accept) }
    }
}
