/*
 * A linked device as this device knows it: its static public key (base64), the name, kind and
 * features it reported in its hello, and its fingerprint. Kind words: "mac", "tv", "phone",
 * "device" (a tablet); iOS devices name "ios" in device.
 */
package now.getlinked.link.domain

import kotlin.io.encoding.Base64
import kotlinx.serialization.Serializable

@Serializable
data class LinkPeer(
    /** The X25519 public key, standard base64. */
    val identity: String,
    val name: String,
    val kind: String,
    val features: List<String>,
    val fingerprint: Fingerprint,
    val model: String? = null,
    val device: String? = null,
    val install: String? = null,
    val origin: PeerOrigin = PeerOrigin.Account,
    /** When this device was confirmed as trusted, in epoch ms; null while it is not. */
    val trusted: Long? = null,
) {
    val isMac: Boolean get() = kind == MAC
    val isTv: Boolean get() = kind == TV
    val isIos: Boolean get() = device == IOS
    val isPhone: Boolean get() = kind == PHONE
    val isShared: Boolean get() = origin is PeerOrigin.Shared

    /** How the device is set up: a phone, or a second screen (tablet, TV); null for a Mac. */
    val deviceKind: DeviceKind? get() = when {
        isMac -> null
        kind == PHONE -> DeviceKind.Phone
        else -> DeviceKind.SecondScreen
    }

    /**
     * Whether [other] is this same device under another fingerprint (its keys were made anew): the
     * same install, or, where either doesn't tell its install, the same name, kind and model.
     */
    fun isSameDeviceAs(other: LinkPeer): Boolean =
        if (install != null && other.install != null) install == other.install
        else name == other.name && kind == other.kind && model == other.model

    /** Whether the peer listed [word] among its features. */
    fun offers(word: String): Boolean = word in features

    companion object {
        const val MAC = "mac"
        const val TV = "tv"
        const val PHONE = "phone"
        const val IOS = "ios"

        /** True for a standard base64 text of a 32-byte key. */
        fun isIdentityKey(key: String): Boolean =
            runCatching { Base64.decode(key).size == 32 }.getOrDefault(false)
    }
}
