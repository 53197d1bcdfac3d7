/*
 * Sharing a phone or a TV with another account: shares and their permissions, invites, notices,
 * and the reasons the cloud refuses a sharing request.
 */
package now.getlinked.devicesharing.domain

import kotlinx.serialization.Serializable
import now.getlinked.link.domain.Fingerprint
import now.getlinked.store.domain.Capability

/** Whether device sharing is offered in this build. */
object DeviceSharingFlag {
    @Volatile
    var enabled: Boolean = true
}

/** A share's id: 16 lowercase hex characters. */
@Serializable
@JvmInline
value class ShareId(val value: String) {
    override fun toString(): String = value

    companion object {
        private val FORM = Regex("[0-9a-f]{16}")

        fun of(text: String?): ShareId? = text?.trim()?.takeIf { FORM.matches(it) }?.let(::ShareId)
    }
}

/** What kind of device is shared, and the permissions a new guest gets. */
enum class ShareKind(val wire: String) {
    Phone("phone"),
    Tv("tv");

    val defaults: SharePerms
        get() = when (this) {
            Phone -> PhonePerms()
            Tv -> TvPerms()
        }

    companion object {
        fun of(wire: String?): ShareKind? = entries.firstOrNull { it.wire == wire }
    }
}

/** The things a share can allow. */
enum class ShareFeature(val key: String) {
    Files("files"),
    TvFiles("tvFiles"),
    View("view"),
    Screen("screen"),
    Notifications("notifications"),
    Media("media"),
    Sound("sound"),
    Camera("camera"),
    Ring("ring"),
    Power("power"),
    Play("play");

    /** The permission keys this feature stands for on a [kind] share. */
    fun keys(kind: ShareKind): List<String> = when (this) {
        Files -> if (kind == ShareKind.Phone) listOf("files") else emptyList()
        TvFiles -> if (kind == ShareKind.Tv) listOf("files") else emptyList()
        else -> listOf(key)
    }
}

/** A share's permissions, by key. */
sealed interface SharePerms {
    val kind: ShareKind

    /** Every permission by its key. */
    val values: Map<String, Boolean>

    /** The features these permissions turn on: each whose every key on this kind is on. */
    val features: List<ShareFeature>
        get() = ShareFeature.entries.filter { feature ->
            feature.keys(kind).let { keys -> keys.isNotEmpty() && keys.all { values[it] == true } }
        }

    /** These permissions with [features] taken away. */
    fun without(features: Set<ShareFeature>): SharePerms {
        val off = features.flatMap { it.keys(kind) }.toSet()
        return of(kind, values.mapValues { (key, on) -> on && key !in off }) ?: this
    }

    companion object {
        /** The permissions [values] give for [kind]; missing keys take the kind's defaults. */
        fun of(kind: ShareKind, values: Map<String, Boolean>): SharePerms? = when (kind) {
            ShareKind.Phone -> PhonePerms(
                ring = values["ring"] ?: true,
                sound = values["sound"] ?: false,
                files = values["files"] ?: false,
                viewCallLog = values["viewCallLog"] ?: false,
                sendSms = values["sendSms"] ?: false,
                media = values["media"] ?: false,
                filesAsk = values["filesAsk"] ?: false,
            )
            ShareKind.Tv -> TvPerms(
                power = values["power"] ?: true,
                screen = values["screen"] ?: true,
                view = values["view"] ?: false,
                play = values["play"] ?: true,
                media = values["media"] ?: true,
                files = values["files"] ?: false,
                notifications = values["notifications"] ?: false,
                camera = values["camera"] ?: false,
                mute = values["mute"] ?: true,
                selectedUsers = values["selectedUsers"] ?: false,
            )
        }
    }
}

/** What a guest may do with a shared phone. */
data class PhonePerms(
    val ring: Boolean = true,
    val sound: Boolean = false,
    val files: Boolean = false,
    val viewCallLog: Boolean = false,
    val sendSms: Boolean = false,
    val media: Boolean = false,
    /** Files sent to the phone wait for its owner's yes. */
    val filesAsk: Boolean = false,
) : SharePerms {
    override val kind: ShareKind get() = ShareKind.Phone
    override val values: Map<String, Boolean>
        get() = mapOf(
            "ring" to ring, "sound" to sound, "files" to files, "viewCallLog" to viewCallLog,
            "sendSms" to sendSms, "media" to media, "filesAsk" to filesAsk,
        )
}

/** What a guest may do with a shared TV. */
data class TvPerms(
    val power: Boolean = true,
    val screen: Boolean = true,
    val view: Boolean = false,
    val play: Boolean = true,
    val media: Boolean = true,
    val files: Boolean = false,
    val notifications: Boolean = false,
    val camera: Boolean = false,
    val mute: Boolean = true,
    val selectedUsers: Boolean = false,
) : SharePerms {
    override val kind: ShareKind get() = ShareKind.Tv
    override val values: Map<String, Boolean>
        get() = mapOf(
            "power" to power, "screen" to screen, "view" to view, "play" to play, "media" to media,
            "files" to files, "notifications" to notifications, "camera" to camera, "mute" to mute,
            "selectedUsers" to selectedUsers,
        )
}

/** Whether a share is in force. */
enum class ShareState { Active, Paused }

/** One share of a device with one guest account, seen from either side. */
data class DeviceShare(
    val id: ShareId,
    val kind: ShareKind,
    val device: Fingerprint,
    val deviceKey: String,
    val deviceName: String,
    val guest: String,
    val guestName: String,
    val owner: String,
    val ownerName: String,
    val perms: SharePerms,
    val state: ShareState = ShareState.Active,
    val guestCaps: Set<Capability> = emptySet(),
    /** The guest account's devices, each with the key its copies are sealed to. */
    val guestDevices: List<GuestDevice> = emptyList(),
    /** The profile photos' URLs of the owner and the guest; null when they have none. */
    val ownerPhoto: String? = null,
    val guestPhoto: String? = null,
    /** When the share was made (ms). */
    val at: Long = 0,
) {
    /** A TV share's permissions; a phone share has none of them. */
    val tvPerms: TvPerms
        get() = perms as? TvPerms ?: TvPerms(
            power = false, screen = false, play = false, media = false, mute = false,
        )
}

/** One of a guest account's devices, as a share lists it; [kind] as its record says ("mac", "phone", "tv"). */
data class GuestDevice(val fingerprint: Fingerprint, val key: String, val kind: String? = null)

/** How an invite was sent. */
enum class InviteKind { Email, Link }

/** An open invite to share [device]. */
data class ShareInvite(
    val id: String,
    val device: Fingerprint,
    val deviceKind: ShareKind,
    val kind: InviteKind,
    val email: String?,
    val expiresMs: Long,
)

/** An invite sent to this account. */
data class InviteForMe(
    val id: String,
    val kind: ShareKind,
    val ownerName: String,
    val deviceName: String,
    val expiresMs: Long,
    /** When the invite was sent (ms). */
    val at: Long = 0,
)

/** What an invite code shares, before it is accepted. */
data class InvitePreview(
    val kind: ShareKind,
    val ownerName: String,
    val deviceName: String,
    val perms: SharePerms,
    val expiresMs: Long,
)

/** Reading invite codes and links. */
object InviteCode {
    private const val FOR_ME = "me:"

    /** The invite id an in-app "invite for me" reference names, or null for a plain code. */
    fun forMeId(ref: String): String? = ref.takeIf { it.startsWith(FOR_ME) }?.removePrefix(FOR_ME)?.takeIf { it.isNotBlank() }
}

/** What a sharing notice tells. */
enum class ShareNoticeKind { Joined, Left, Removed, Declined }

/** A notice about a share. */
data class ShareNotice(val id: String, val kind: ShareNoticeKind, val name: String, val deviceName: String, val atMs: Long, val share: ShareId? = null)

/** Why the cloud refused a sharing request. */
enum class ShareRefusal(val wire: String) {
    Unknown("unknown"),
    TooMany("too-many"),
    NotFound("not-found"),
    BadEmail("bad-email"),
    NotSignedIn("not-signed-in"),
    WrongAccount("wrong-account"),
    Expired("expired"),
    Used("used"),
    Full("full"),
    NotShared("not-shared"),
    Paused("paused");

    companion object {
        fun of(wire: String?): ShareRefusal = entries.firstOrNull { it.wire == wire } ?: Unknown
    }
}

/** A sharing request the cloud refused. */
class ShareRefused(val refusal: ShareRefusal) : Exception(refusal.wire)
