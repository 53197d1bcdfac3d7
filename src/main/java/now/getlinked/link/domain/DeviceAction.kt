/*
 * Lists what a connected device's tile offers, each with an ActionReach. Entries given no argument
 * default to Acts, so Extend, Webcam, Clipboard, ShowScreen and Power act directly.
 */
package now.getlinked.link.domain

/**
 * Something a tile offers once its device is connected.
 *
 * [reach] tells what pressing one does: whether it opens something, acts
 * directly, or does neither.
 */
enum class DeviceAction(val reach: ActionReach = ActionReach.Acts) {
    Send(ActionReach.Opens),
    Sound(ActionReach.Opens),
    Mirror(ActionReach.Opens),
    Extend,
    Webcam,
    Finder(ActionReach.Opens),
    Clipboard,
    Look(ActionReach.Opens),
    Media(ActionReach.Opens),
    Remote(ActionReach.Opens),
    ShowScreen,
    Power,
    Share(ActionReach.None),
    About(ActionReach.None),
    Ring(ActionReach.None),
}
