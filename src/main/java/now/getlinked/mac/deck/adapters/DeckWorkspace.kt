package now.getlinked.mac.deck.adapters

/** The apps and documents side of the Mac, for the deck's actions. */
interface DeckWorkspace {
    /** The bundle id of the app in front, or null. */
    fun frontApp(): String?

    /** A readable name for an app given by bundle id, or the input unchanged. */
    fun appName(app: String): String

    /** Opens an app by bundle id or name; true when it opened. */
    fun openApp(app: String): Boolean

    /** Opens a URL or a file path; true when it opened. */
    fun open(target: String): Boolean
}
