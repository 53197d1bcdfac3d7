/*
 * Each entry ties a domain DeviceAction to the UI data for its tile: a label and body string
 * resource, the Feature that gates the tile, and an optional peer Capability. When no Capability
 * is given it defaults to null, and the feature alone gates the tile. The companion's `of` goes
 * the other way, from a DeviceAction to its entry. Screens and samples hold lists of these entries
 * and read the label, body and gates from them.
 */
package now.getlinked.link.ui

import now.getlinked.designsystem.Feature
import now.getlinked.link.domain.DeviceAction
import now.getlinked.store.domain.Capability
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.android_action_clipboard
import now.getlinked.ui.resources.android_action_mirror
import now.getlinked.ui.resources.android_action_remote
import now.getlinked.ui.resources.android_action_send
import now.getlinked.ui.resources.android_action_share
import now.getlinked.ui.resources.android_action_show_screen
import now.getlinked.ui.resources.android_action_sound
import now.getlinked.ui.resources.android_device_about_body
import now.getlinked.ui.resources.android_device_cameras_body
import now.getlinked.ui.resources.android_device_clipboard_body
import now.getlinked.ui.resources.android_device_media_body
import now.getlinked.ui.resources.android_device_mirror_body
import now.getlinked.ui.resources.android_device_power_body
import now.getlinked.ui.resources.android_device_remote_body
import now.getlinked.ui.resources.android_device_send_body
import now.getlinked.ui.resources.android_device_share_body
import now.getlinked.ui.resources.android_device_show_screen_body
import now.getlinked.ui.resources.android_device_sound_body
import now.getlinked.ui.resources.cameras_look_listen
import now.getlinked.ui.resources.media_tile
import now.getlinked.ui.resources.sharing_guest_about
import now.getlinked.ui.resources.sharing_guest_ring
import now.getlinked.ui.resources.sharing_guest_ring_body
import now.getlinked.ui.resources.tv_remote_key_power
import org.jetbrains.compose.resources.StringResource

/**
 * A primary device action, carried as its label + body, gated by a feature and,
 * optionally, a peer capability.
 */
enum class AndroidAction(
    val action: DeviceAction,
    val feature: Feature,
    val label: StringResource,
    val body: StringResource,
    val capability: Capability? = null,
) {
    /**
     * Send has no capability argument, so the SendFiles feature is its only gate.
     */
    Send(DeviceAction.Send, Feature.SendFiles, Res.string.android_action_send, Res.string.android_device_send_body),
    /**
     * Sound is gated by Feature.Sound alone and works on any peer.
     */
    Sound(DeviceAction.Sound, Feature.Sound, Res.string.android_action_sound, Res.string.android_device_sound_body),
    // The capability gates the tile to peers that can mirror.
    Mirror(DeviceAction.Mirror, Feature.Mirror, Res.string.android_action_mirror, Res.string.android_device_mirror_body, Capability.Mirror),
    /**
     * Clipboard has no capability, so the Clipboard feature is its only gate.
     */
    Clipboard(DeviceAction.Clipboard, Feature.Clipboard, Res.string.android_action_clipboard, Res.string.android_device_clipboard_body),
    // Cameras: look + listen on a peer; the capability gates the tile.
    Look(DeviceAction.Look, Feature.Cameras, Res.string.cameras_look_listen, Res.string.android_device_cameras_body, Capability.Cameras),
    /**
     * Remote is gated by Feature.Extend, not by a feature of its own name, and needs no peer
     * capability.
     */
    Remote(DeviceAction.Remote, Feature.Extend, Res.string.android_action_remote, Res.string.android_device_remote_body),
    // Show the peer's screen; gated like Mirror.
    ShowScreen(DeviceAction.ShowScreen, Feature.Mirror, Res.string.android_action_show_screen, Res.string.android_device_show_screen_body, Capability.Mirror),
    // Power on a TV peer; needs no peer capability.
    Power(DeviceAction.Power, Feature.Mirror, Res.string.tv_remote_key_power, Res.string.android_device_power_body),
    // Lend this device to someone else; gated by the share capability.
    Share(DeviceAction.Share, Feature.ManyDevices, Res.string.android_action_share, Res.string.android_device_share_body, Capability.ShareDevices),
    /**
     * About is gated by Feature.Sound, the same feature as Sound and Media, so turning that
     * feature off hides all three tiles. Its label comes from the sharing_guest resources and its
     * body from the android_device ones.
     */
    About(DeviceAction.About, Feature.Sound, Res.string.sharing_guest_about, Res.string.android_device_about_body),
    /**
     * Ring is gated by Feature.Find, and both of its strings come from the sharing_guest
     * resources.
     */
    Ring(DeviceAction.Ring, Feature.Find, Res.string.sharing_guest_ring, Res.string.sharing_guest_ring_body),
    /**
     * The semicolon after this last entry closes the entry list; without it the companion object
     * below could not follow.
     */
    Media(DeviceAction.Media, Feature.Sound, Res.string.media_tile, Res.string.android_device_media_body);

    /**
     * The lookup sits in the companion so callers write AndroidAction.of(action) without holding
     * an entry.
     */
    companion object {
        /**
         * This searches entries in declaration order and returns the first entry whose action
         * matches. Every entry here has a different DeviceAction, so each match is unique. If a
         * DeviceAction has no entry, `first` throws NoSuchElementException instead of returning
         * null.
         */
        fun of(action: DeviceAction) = entries.first { it.action == action }
    }
}
