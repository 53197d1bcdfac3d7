/*
 * The settings the phone app reads at its start: where the cloud is, the API key, the ICE servers
 * and the folder it keeps its state in. They come from system properties, so a start can point
 * the app at a cloud on this machine.
 */
package now.getlinked.phone

import java.io.File
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.LinkPeer
import now.getlinked.settings.domain.CloudSettings

/** The phone app's settings. */
data class PhoneConfig(
    val cloud: CloudSettings,
    /** Where the phone keeps its identity, settings and peers. */
    val dataDir: File,
    /** This phone's name, as its pages and the linked devices show it. */
    val deviceName: String = "Android phone",
    /** The Mac's cable port on this machine (the cable stand-in); null: no cable plugged in. */
    val cablePort: Int? = null,
    /** What the app runs on: a phone, a tablet (`getlinked.deviceForm`), or a TV (the same Android app; the TV stand-in in stubs/tv). */
    val form: DeviceForm = DeviceForm.SmallPhone,
    /** Flags forced over the remote ones, from `getlinked.flags` ("key[=on|off]", comma-separated). */
    val flags: Map<String, Boolean> = emptyMap(),
) {
    /** The link's kind word for [form]. */
    val kind: String get() = if (form == DeviceForm.Tv) LinkPeer.TV else LinkPeer.PHONE

    companion object {
        fun fromSystem(property: (String) -> String? = System::getProperty): PhoneConfig = PhoneConfig(
            cloud = CloudSettings.fromSystem(property),
            dataDir = File(property("getlinked.dataDir") ?: (System.getProperty("user.home") + "/.getlinked-phone")),
            deviceName = property("getlinked.deviceName") ?: "Android phone",
            cablePort = property("getlinked.cablePort")?.toIntOrNull(),
            // The form the device reports, by its wire name (e.g. `tablet`); a small phone unless set.
            form = DeviceForm.fromWire(property("getlinked.deviceForm")) ?: DeviceForm.SmallPhone,
            flags = now.getlinked.flags.domain.Flags.forcedBy(property("getlinked.flags")),
        )
    }
}
