package now.getlinked.mac.deck.adapters

/** The Mac's sound, Focus and appearance for the deck. Reads give null when the Mac can't tell. */
interface DeckSystem {
    fun muted(): Boolean?
    fun micMuted(): Boolean?
    fun setMicMuted(muted: Boolean): Boolean
    fun focused(): Boolean?
    fun setFocus(on: Boolean): Boolean
    fun dark(): Boolean?
    fun setDark(on: Boolean): Boolean
}
