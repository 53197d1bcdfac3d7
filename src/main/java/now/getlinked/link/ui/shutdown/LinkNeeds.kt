/*
 * Maps home-screen events, Android device events and menu device actions to the LinkNeed each
 * requires, pairing a LinkAction with the device it targets, or null when nothing is gated. Events
 * that carry their own device use its mac or id. Events that carry none fall back to the caller's
 * focus, and menu actions always use the device passed in. Several distinct events share one
 * LinkAction, so a single capability check covers them all.
 */
package now.getlinked.link.ui.shutdown

import now.getlinked.connection.ui.MenuDeviceAction
import now.getlinked.link.domain.LinkAction
import now.getlinked.link.ui.AndroidAction
import now.getlinked.link.ui.AndroidDeviceEvent
import now.getlinked.link.ui.PhoneHomeEvent

/**
 * The capability an event needs, or null when free. Events without their own device use [focus].
 */
fun PhoneHomeEvent.linkNeed(focus: String?): LinkNeed? = when (this) {
    // Connect, ControlMac, MacSound and SendClipboard carry no device, so they take focus as is. A
    // focus of "A" gives LinkNeed(Connect, "A"), and a null focus gives a need with a null device.
    PhoneHomeEvent.Connect -> LinkNeed(LinkAction.Connect, focus)
    is PhoneHomeEvent.ConnectMac -> LinkNeed(LinkAction.Connect, mac)
    PhoneHomeEvent.ControlMac -> LinkNeed(LinkAction.RemoteScreen, focus)
    is PhoneHomeEvent.ControlOtherMac -> LinkNeed(LinkAction.RemoteScreen, mac)
    PhoneHomeEvent.MacSound -> LinkNeed(LinkAction.Sound, focus)
    is PhoneHomeEvent.OpenSound -> LinkNeed(LinkAction.Sound, mac)
    is PhoneHomeEvent.BrowseFiles -> LinkNeed(LinkAction.BrowseFiles, mac)
    is PhoneHomeEvent.OpenTerminal -> LinkNeed(LinkAction.Terminal, mac)
    is PhoneHomeEvent.OpenDevice -> LinkNeed(LinkAction.Open, mac)
    is PhoneHomeEvent.OpenMedia -> LinkNeed(LinkAction.Sound, mac)
    is PhoneHomeEvent.SendFiles -> LinkNeed(LinkAction.SendFiles, mac)
    // Sending the clipboard is gated by the same SendFiles capability as sending files.
    PhoneHomeEvent.SendClipboard -> LinkNeed(LinkAction.SendFiles, focus)
    else -> null
}

/**
 * The capability an Android device event needs, or null when free. Share and About gate nothing.
 */
fun AndroidDeviceEvent.linkNeed(): LinkNeed? = when (this) {
    is AndroidDeviceEvent.Open -> LinkNeed(LinkAction.Open, id)
    is AndroidDeviceEvent.Connect -> LinkNeed(LinkAction.Connect, id)
    is AndroidDeviceEvent.Act -> when (action) {
        // Send and Clipboard share SendFiles, matching the SendClipboard mapping above.
        AndroidAction.Send, AndroidAction.Clipboard -> LinkNeed(LinkAction.SendFiles, id)
        AndroidAction.Sound, AndroidAction.Media -> LinkNeed(LinkAction.Sound, id)
        AndroidAction.Mirror, AndroidAction.ShowScreen -> LinkNeed(LinkAction.Mirror, id)
        AndroidAction.Look -> LinkNeed(LinkAction.Camera, id)
        AndroidAction.Remote -> LinkNeed(LinkAction.RemoteScreen, id)
        // Power has no capability of its own and is gated as Connect.
        AndroidAction.Power -> LinkNeed(LinkAction.Connect, id)
        AndroidAction.Ring -> LinkNeed(LinkAction.Ring, id)
        // This inner when has no else branch, so any new AndroidAction fails to compile until it
        // is mapped here.
        AndroidAction.Share, AndroidAction.About -> null
    }
    else -> null
}

/**
 * The capability a menu action needs for one target device, or null when it needs none.
 */
fun MenuDeviceAction.linkNeed(device: String): LinkNeed? = when (this) {
    // All three connection routes, direct or by hotspot, need the same Connect capability.
    MenuDeviceAction.Connect,
    MenuDeviceAction.HotspotConnect,
    MenuDeviceAction.UseHotspot,
    -> LinkNeed(LinkAction.Connect, device)

    // ShowOnDevice is gated exactly like Extend.
    MenuDeviceAction.Extend,
    MenuDeviceAction.ShowOnDevice,
    -> LinkNeed(LinkAction.Extend, device)

    MenuDeviceAction.Mirror -> LinkNeed(LinkAction.Mirror, device)
    MenuDeviceAction.Camera,
    MenuDeviceAction.Look,
    -> LinkNeed(LinkAction.Camera, device)

    MenuDeviceAction.OpenInFinder -> LinkNeed(LinkAction.Finder, device)
    MenuDeviceAction.SendFile -> LinkNeed(LinkAction.SendFiles, device)
    MenuDeviceAction.Ring -> LinkNeed(LinkAction.Ring, device)
    // The TV remote shares RemoteScreen with desktop control.
    MenuDeviceAction.TvRemote -> LinkNeed(LinkAction.RemoteScreen, device)
    is MenuDeviceAction.Sound -> LinkNeed(LinkAction.Sound, device)

    is MenuDeviceAction.Media,
    is MenuDeviceAction.Output,
    MenuDeviceAction.AskBluetooth,
    MenuDeviceAction.AskMedia,
    is MenuDeviceAction.Access,
    -> LinkNeed(LinkAction.Open, device)

    else -> null
}
