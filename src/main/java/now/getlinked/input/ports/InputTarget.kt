/*
 * A device this computer's pointer and keyboard can be handed to.
 */
package now.getlinked.input.ports

import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.InputMessages

/** Where captured input goes once the pointer has crossed to another device. */
interface InputTarget {
    /** Hears when a device hands the pointer back or is lost. */
    interface Listener {
        fun left(device: String, crossing: InputMessages.Crossing)

        fun lost(device: String)
    }

    var listener: Listener?

    fun ready(device: String): Boolean

    fun enter(device: String, crossing: InputMessages.Crossing): Boolean

    fun send(device: String, events: List<InputEvent>): Boolean

    fun release(device: String)
}
