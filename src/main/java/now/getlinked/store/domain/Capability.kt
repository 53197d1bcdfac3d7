/*
 * Names every capability a plan can grant, each with the fixed string it uses on the wire (token
 * claims, catalogue tags).
 */
package now.getlinked.store.domain

/** One capability of the paid plan. It is carried on the wire as [wire], never as the enum's name. */
enum class Capability(val wire: String) {
    Away("away"),
    ShareDevices("share-devices"),
    GoogleHome("google-home"),
    Remote("remote"),
    Terminal("terminal"),
    BrowseFiles("browse-files"),
    Deck("deck"),
    Cameras("cameras"),
    Calls("calls"),
    Mirror("mirror"),
    Extend("extend"),
    Dnd("dnd"),
    ManyDevices("many-devices"),
    Messages("messages"),
    ;

    companion object {
        /** The capability for [wire], or null for one this build does not know. */
        fun of(wire: String): Capability? = entries.firstOrNull { it.wire == wire }
    }
}
