/*
 * Keeps the note that the link was shut down.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.LinkOff

interface LinkOffStore {
    fun read(): LinkOff?

    fun write(off: LinkOff?)
}
