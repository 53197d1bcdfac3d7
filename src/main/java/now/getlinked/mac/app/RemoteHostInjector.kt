/*
 * Adapts the MacApp pointer to the RemoteInjector port.
 */
package now.getlinked.mac.app

import now.getlinked.input.domain.InputEvent
import now.getlinked.remote.ports.RemoteInjector

class RemoteHostInjector internal constructor(private val macApp: MacApp) : RemoteInjector {
    /**
     * Passes the display id and events through unchanged to the pointer.
     */
    override fun inject(displayId: Int, events: List<InputEvent>) {
        macApp.pointer.inject(displayId, events)
    }

    override fun releaseAll() {
        macApp.pointer.releaseAll()
    }
}
