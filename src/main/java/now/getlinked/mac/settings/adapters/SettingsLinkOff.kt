/*
 * Stores the LinkOff note as one field of the Mac settings, so writing it goes through update and
 * is persisted only when it changes.
 */
package now.getlinked.mac.settings.adapters

import now.getlinked.link.domain.LinkOff
import now.getlinked.link.ports.LinkOffStore
import now.getlinked.mac.settings.ports.MacSettingsStore

// Keeps the Link's "off" note in the Mac settings.
class SettingsLinkOff(private val settings: MacSettingsStore) : LinkOffStore {

    override fun read(): LinkOff? = settings.settings.value.linkOff

    override fun write(off: LinkOff?) = settings.update { it.copy(linkOff = off) }
}
