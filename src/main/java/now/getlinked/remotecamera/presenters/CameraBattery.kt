package now.getlinked.remotecamera.presenters

/** The watched device's battery level, in percent. */
typealias CameraBattery = Int
