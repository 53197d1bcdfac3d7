/*
 * Stand-in for macOS Focus and the Shortcuts that turn it on and off (stubs/): neither is here, so
 * the shortcuts count as installed and set a Focus held in memory, which the status reads back.
 */
package now.getlinked.stubs.mac

import now.getlinked.mac.dnd.ports.FocusShortcuts
import now.getlinked.mac.dnd.ports.FocusStatus

class StandInFocus : FocusStatus, FocusShortcuts {
    @Volatile
    private var on = false

    override fun focused(): Boolean = on

    override fun installed(): Boolean = true

    override fun run(on: Boolean): Boolean {
        this.on = on
        return true
    }
}
