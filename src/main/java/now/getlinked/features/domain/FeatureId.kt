/*
 * Names every device tool once, and each entry carries its keys into the other modules: wire
 * string, guide and device feature, header tokens, Mac capability, share features, art and serving
 * Side. fromWire finds an entry by its wire string, and serves compares a Side with servedBy.
 * FeatureCatalog filters these entries per device. The order of entries is declaration order, and
 * FeatureCatalog.of keeps it.
 */
package now.getlinked.features.domain

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.GuideFeature
import now.getlinked.access.domain.Side
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.store.domain.Capability

/**
 * A device tool, named once. It is the identity used by the access tables
 * ([wire]), by the pairing guide ([guide]), by the toggle screen ([words],
 * [art]), and by what a device asks to have exercised on it ([deviceFeature]).
 *
 * [capability] is the permission that serves the feature on the Mac; it is null
 * for features without one. [words] are this feature's tokens on the link header.
 */
enum class FeatureId(
    val wire: String,
    val guide: GuideFeature?,
    val deviceFeature: DeviceFeature?,
    val words: List<String>,
    val capability: Capability?,
    /** The share features tied to this tool. */
    val shares: Set<ShareFeature>,
    /** The illustration for this tool. */
    val art: String,
    /** Which end of the link does the serving. */
    val servedBy: Side = Side.Device,
) {
    /**
     * Every entry that does not name servedBy is served by Side.Device.
     */
    Extend("extend", GuideFeature.Extend, DeviceFeature.Extend, listOf("display"),
        Capability.Extend, shares = emptySet(), art = "extend"),
    Mirror("mirror", GuideFeature.Mirror, DeviceFeature.Mirror, listOf("screen"),
        Capability.Mirror, shares = setOf(ShareFeature.View), art = "mirror"),
    /**
     * Reuses Mirror's capability but has no guide or device feature.
     */
    ShowScreen("show-screen", null, null, listOf("screen.take"),
        Capability.Mirror, shares = setOf(ShareFeature.Screen), art = "showscreen"),
    Input("input", GuideFeature.PointerAndKeyboard, DeviceFeature.Input, listOf("input"),
        null, shares = emptySet(), art = "pointer"),
    /**
     * RemoteScreen, Terminal and BrowseFiles are the Mac-served entries, so FeatureCatalog.uses
     * counts them as reached from a device, not from the Mac.
     */
    RemoteScreen("remote-screen", GuideFeature.RemoteScreen, null, listOf("remote"),
        Capability.Remote, shares = emptySet(), art = "remote", servedBy = Side.Mac),
    Terminal("terminal", null, null, listOf("terminal"),
        Capability.Terminal, shares = emptySet(), art = "terminal", servedBy = Side.Mac),
    BrowseFiles("browse-files", null, null, listOf("browse"),
        Capability.BrowseFiles, shares = emptySet(), art = "browse", servedBy = Side.Mac),
    /**
     * The only entry tied to two share features.
     */
    Files("files", GuideFeature.Files, DeviceFeature.Files, listOf("files"),
        null, shares = setOf(ShareFeature.Files, ShareFeature.TvFiles), art = "finder"),
    /**
     * Shares ShareFeature.Files with Files, so that share feature belongs to two tools.
     */
    SendFiles("send-files", null, null, listOf("share"),
        null, shares = setOf(ShareFeature.Files), art = "send"),
    Clipboard("clipboard", null, DeviceFeature.Clipboard, listOf("clipboard"),
        null, shares = emptySet(), art = "clipboard"),
    Notifications("notifications", GuideFeature.Notifications, DeviceFeature.Notifications,
        listOf("notifications"), null, shares = setOf(ShareFeature.Notifications), art = "notifications"),
    Media("media", GuideFeature.Media, DeviceFeature.Media, listOf("media"),
        null, shares = setOf(ShareFeature.Media), art = "media"),
    /**
     * The header token is read from the DeviceFeature's own wire, so the two cannot drift apart;
     * Dnd does the same.
     */
    MediaOutputs("media-outputs", GuideFeature.BluetoothOutputs, DeviceFeature.MediaOutputs, listOf(DeviceFeature.MediaOutputs.wire),
        null, shares = emptySet(), art = "bt"),
    Sound("sound", GuideFeature.Sound, null, listOf("sound"),
        null, shares = setOf(ShareFeature.Sound), art = "volume"),
    Dnd("dnd", GuideFeature.DoNotDisturb, DeviceFeature.DoNotDisturb, listOf(DeviceFeature.DoNotDisturb.wire),
        Capability.Dnd, shares = emptySet(), art = "dnd"),
    /**
     * Calls and LookListen are the only entries with two header tokens.
     */
    Calls("calls", GuideFeature.Calls, DeviceFeature.Calls, listOf("calls", "call-history"),
        Capability.Calls, shares = emptySet(), art = "calls"),
    Texts("texts", GuideFeature.Texts, null, listOf("messages"),
        Capability.Messages, shares = emptySet(), art = "texts"),
    /**
     * Webcam, LookListen and HomeCamera all use Capability.Cameras.
     */
    Webcam("webcam", GuideFeature.Webcam, DeviceFeature.Camera, listOf("camera"),
        Capability.Cameras, shares = setOf(ShareFeature.Camera), art = "webcam"),
    LookListen("look-listen", GuideFeature.Cameras, null, listOf("cameras", "cameras-watch"),
        Capability.Cameras, shares = emptySet(), art = "look"),
    HomeCamera("home-camera", null, null, listOf("cameras-home"),
        Capability.Cameras, shares = emptySet(), art = "homecams"),
    /**
     * Find and TvPower put no token on the link header.
     */
    Find("find", GuideFeature.Find, null, emptyList(),
        null, shares = setOf(ShareFeature.Ring), art = "find"),
    TvRemote("tv-remote", GuideFeature.TvRemote, null, listOf("tv-remote"),
        null, shares = emptySet(), art = "tvremote"),
    /**
     * Reuses TvRemote's guide entry and art.
     */
    TvPower("tv-power", GuideFeature.TvRemote, null, emptyList(),
        null, shares = setOf(ShareFeature.Power), art = "tvremote"),
    /**
     * Reuses Mirror's capability; the semicolon ends the entry list.
     */
    TvPlay("tv-play", null, null, listOf("tv-play"),
        Capability.Mirror, shares = setOf(ShareFeature.Play), art = "seetv");

    /** Whether [side] is the side that serves this tool. */
    fun serves(side: Side): Boolean = side == servedBy

    /**
     * Scans entries in order. The wire strings are all distinct, so at most one entry matches, and
     * a null or unknown string gives null.
     */
    companion object {
        /** The feature a granted-token string names, or null when it names none of ours. */
        fun fromWire(wire: String?): FeatureId? = entries.firstOrNull { it.wire == wire }
    }
}
