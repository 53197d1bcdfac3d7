package now.getlinked.mac.deck.adapters

/** A key combination to press on the Mac: modifier names (e.g. "cmd", "shift") and one key. */
data class MacCombo(val modifiers: List<String>, val key: String)
