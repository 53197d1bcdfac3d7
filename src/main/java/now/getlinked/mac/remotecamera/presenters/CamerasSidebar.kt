/*
 * Whether the settings window's sidebar lists the Cameras page.
 */
package now.getlinked.mac.remotecamera.presenters

import now.getlinked.remotecamera.domain.CameraPeer

object CamerasSidebar {
    /**
     * Shown while a linked device offers a camera to look at or this Mac's Look & listen is [on] (its
     * watch settings live there), and kept while the page is open.
     */
    fun shown(advertised: List<CameraPeer>, selected: Boolean, on: Boolean = false): Boolean = selected || on || advertised.any { it.lookable }
}
