package now.getlinked.input.ports

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.ScreenFrame

/**
 * The Mac's event poster: it creates the [InputEvent]s it is handed on the Mac's
 * desktop.
 */
interface MacDesktop {
    /** The Mac's screens, each as a plain [ScreenFrame]. */
    val screens: List<ScreenFrame>

    /** Create [events] on the Mac, in the [screen] rect. */
    fun post(screen: ScreenFrame, events: List<InputEvent>)

    /** Lift any keys and buttons this has pressed, so none are left stuck. */
    fun releaseAll()
}
