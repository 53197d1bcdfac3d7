/*
 * Lists the shapes a Feature can carry. Feature maps its 18 entries one to one onto these 18
 * values, so a new shape goes unused until an entry references it.
 */
package now.getlinked.designsystem

/**
 * Shape kind drawn for each [Feature].
 */
enum class FeatureShapeKind {
    RoundedSquare,   // remote screen
    Cookie9,         // terminal
    Circle,          // sound
    Arch,            // file transfer
    Clover4,         // clipboard
    Flower6,         // dnd
    Gem,             // notifications
    SoftBurst12,     // calls
    Pill,            // messaging
    Cookie6,         // cameras
    Cookie12,        // pro tier
    Cookie4,         // find my device
    Cookie8,         // mirror
    Clover3,         // extend
    Flower8,         // many devices
    Cookie5,         // away
    Cookie7,         // browse files
    Cookie4Deep,     // deck
}
