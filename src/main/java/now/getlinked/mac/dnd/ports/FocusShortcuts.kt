package now.getlinked.mac.dnd.ports

/** The Shortcuts that turn Focus on and off, which the app installs for the deck. */
interface FocusShortcuts {
    fun installed(): Boolean

    /** Runs the shortcut that turns Focus [on] or off; true when it ran. */
    fun run(on: Boolean): Boolean
}
