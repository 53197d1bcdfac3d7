/*
 * Filters a shared link peer by peer. A peer whose origin is Shared is looked up by its scope in
 * the shares map, and only an Active share lets more through than an Account peer gets. Each check
 * resolves the share and its hosted flag, then asks the grant table for that share's kind which
 * grants its permissions admit. On the host that set can be narrowed by the unservable features
 * and by the guest plan capabilities. Messages, byte channels and profile feature words are
 * matched against the surviving grants in the direction the traffic runs, and phone sound messages
 * are rebuilt field by field.
 */
package now.getlinked.devicesharing.application

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import now.getlinked.devicesharing.domain.DeviceShare
import now.getlinked.devicesharing.domain.PhonePerms
import now.getlinked.devicesharing.domain.ShareFeature
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.devicesharing.domain.SharePerms
import now.getlinked.devicesharing.domain.ShareState
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.domain.PeerOrigin
import now.getlinked.link.ports.PeerFilter
import now.getlinked.share.domain.ShareMessages
import now.getlinked.sound.domain.PhoneStream
import now.getlinked.sound.domain.RingMode
import now.getlinked.store.domain.Capability
import now.getlinked.tvplay.domain.PlayMessages
import now.getlinked.tvremote.domain.TvKey

/**
 * Enforces a [DeviceShare] on the wire: decides which peers, messages, byte channels and
 * feature words a shared link carries. A type is admitted only where a held grant lists it
 * in the right direction; everything else drops.
 */
public class GuestPolicy(
    private val shares: () -> Map<String, DeviceShare>,
    private val ownerCovered: () -> Boolean,
    private val guestPlan: (LinkPeer, DeviceShare) -> Set<Capability> = { _, share -> share.guestCaps },
    private val unservable: () -> Set<ShareFeature> = { emptySet() },
) : PeerFilter {
    /**
     * Why a shared peer is refused: its share is gone, paused, or, for a hosted share, its
     * owner is no longer covered.
     */
    override fun refuses(peer: LinkPeer): String? {
        // Peers without a Shared origin are never refused here; inbound, outbound and channel then
        // admit them only when their origin is Account.
        val owner = peer.origin as? PeerOrigin.Shared ?: return null
        val share = shares()[owner.scope] ?: return "share removed"
        // State is checked before coverage, and both give the same reason. Example: an Active
        // share with hosted true and ownerCovered false gives "share paused". On the guest side
        // hosted is false, so ownerCovered is never called.
        if (share.state != ShareState.Active) return "share paused"
        if (owner.hosted && !ownerCovered()) return "share paused"
        return null
    }

    override fun inbound(peer: LinkPeer, message: ControlMessage): Boolean {
        // Covers non-shared peers and shared peers whose share is missing or not Active. Only an
        // Account origin passes, so a paused share's peer is refused every message.
        val scoped = scoped(peer) ?: return peer.origin == PeerOrigin.Account
        val (share, hosted) = scoped

        // A guest without the power grant may not send power keys to a shared TV.
        if (hosted && share.kind == ShareKind.Tv &&
            message.type == "tv.key" && isPower(message) && !share.tvPerms.power
        ) {
            // isPower treats a missing key as power, so a bare tv.key is also refused without the
            // power grant.
            return false
        }

        // A message arriving at the host runs toward the host, so toHost equals hosted. Only there
        // is the guest plan applied; on the guest side plan is null and nothing is narrowed.
        return allowed(
            message.type,
            share,
            hosted,
            toHost = hosted,
            plan = if (hosted) guestPlan(peer, share) else null,
        )
    }

    override fun outbound(peer: LinkPeer, type: String): Boolean {
        val scoped = scoped(peer) ?: return peer.origin == PeerOrigin.Account
        val (share, hosted) = scoped
        // The direction flips relative to inbound. On the host, outbound traffic goes to the guest
        // and is checked against fromHost; on the guest it is checked against toHost. No plan is
        // passed, so outgoing traffic depends on permissions alone.
        return allowed(type, share, hosted, toHost = !hosted, plan = null)
    }

    /** Grants carry their own byte channels: `screenVideo` opens because screen is shared. */
    override fun channel(peer: LinkPeer, channel: ChannelId, outbound: Boolean): Boolean {
        val scoped = scoped(peer) ?: return peer.origin == PeerOrigin.Account
        val (share, hosted) = scoped
        // Example: the host sending has hosted true and outbound true, which gives toHost false
        // and checks fromHostChannels, where screenVideo appears only in the view grant. A guest
        // sending screenVideo checks toHostChannels, where only the screen grant lists it.
        val toHost = if (outbound) !hosted else hosted
        // Channels have no transport or rtc exception: a channel stays closed unless some granted
        // entry lists it.
        return granted(share, hosted, if (hosted) guestPlan(peer, share) else null).any {
            if (toHost) channel in it.toHostChannels else channel in it.fromHostChannels
        }
    }

    /** Drop the advertised feature words no held grant backs. */
    override fun profile(peer: LinkPeer, usual: LinkProfile): LinkProfile {
        // Peers that are not shared, or whose share is not Active, keep the profile unchanged.
        val scoped = scoped(peer) ?: return usual
        val (share, hosted) = scoped
        // No plan is passed, so words are backed by permissions alone; on the host the unservable
        // features are still taken out first.
        val backed = granted(share, hosted, plan = null).flatMap { it.features }
        // Null lists stay null, and present lists keep their order. Example: features
        // ["tv","files"] under only the remote grant become ["tv"].
        return usual.copy(
            features = usual.features?.filter { it in backed },
            peerFeatures = usual.peerFeatures?.filter { it in backed },
        )
    }

    /** Trims the phone sound messages of a shared peer to the fields a guest may set or see. */
    override fun shape(peer: LinkPeer, message: ControlMessage, outbound: Boolean): ControlMessage? {
        // Only the share being Active matters here. Direction and the hosted flag are ignored, so
        // both sides reshape the two sound types and pass every other type unchanged.
        if (shareFor(peer) == null) return message
        return when (message.type) {
            "phone.sound.set" -> soundIn(message)
            else -> if (message.type == "phone.sound.state") soundOut(message) else message
        }
    }

    /**
     * Keeps the known stream volumes, a known ring mode and whether silent is allowed;
     * drops the message when its ring mode is unknown.
     */
    private fun soundOut(message: ControlMessage): ControlMessage? {
        val body = message.body
        // A ring mode that is absent, not a string or unknown to RingMode.of drops the whole state
        // message.
        val mode = body.text("ringMode")?.takeIf { RingMode.of(it) != null } ?: return null
        // Volume entries are kept whole, with all their own fields, when they are objects naming a
        // known stream. A missing or non-array volumes field yields an empty list.
        val volumes = (body["volumes"] as? JsonArray)?.filter { element ->
            (element as? JsonObject)?.text("stream")?.let { PhoneStream.of(it) } != null
        } ?: emptyList()
        // Body fields other than volumes, ringMode and silentAllowed are not carried into the
        // rebuilt body.
        return message.copy(
            body = JsonObject(
                buildMap<String, JsonElement> {
                    put("volumes", JsonArray(volumes))
                    put("ringMode", JsonPrimitive(mode))
                    // Only a JSON boolean is kept; a quoted "true" is dropped by the bool helper.
                    body.bool("silentAllowed")?.let { put("silentAllowed", JsonPrimitive(it)) }
                },
            ),
        )
    }

    /** Keeps a known stream with its non-negative level and mute state, and a known ring mode. */
    private fun soundIn(message: ControlMessage): ControlMessage? {
        val body = message.body
        // A missing or unknown stream also drops level and muted, since they are only added when a
        // stream is kept.
        val stream = body.text("stream")?.takeIf { PhoneStream.of(it) != null }
        val kept = buildMap<String, JsonElement> {
            if (stream != null) {
                put("stream", JsonPrimitive(stream))
                // Example: a level of -3, or "5" as a string, is dropped, while a level of 0 is
                // kept.
                body.int("level")?.let { if (it >= 0) put("level", JsonPrimitive(it)) }
                body.bool("muted")?.let { put("muted", JsonPrimitive(it)) }
            }
            body.text("ringMode")?.takeIf { RingMode.of(it) != null }?.let { put("ringMode", JsonPrimitive(it)) }
        }
        // Nothing settable survived the trimming, so the message is dropped.
        if ("level" !in kept && "muted" !in kept && "ringMode" !in kept) return null
        // The body holds only the checked keys. {"stream": known, "level": -1} keeps only stream
        // and is dropped above, while a lone known ringMode passes.
        return message.copy(body = JsonObject(kept))
    }

    // Returns the Active share for the peer's scope with its hosted flag. It returns null when the
    // origin is not Shared, the scope has no share, or the share is not Active. shares() is called
    // afresh on each lookup.
    private fun shareFor(peer: LinkPeer): Pair<DeviceShare, Boolean>? {
        val owner = peer.origin as? PeerOrigin.Shared ?: return null
        val share = shares()[owner.scope] ?: return null
        return share.takeIf { it.state == ShareState.Active }?.let { it to owner.hosted }
    }

    // Resolves exactly as shareFor does; the message, channel and profile checks go through this
    // one.
    private fun scoped(peer: LinkPeer): Pair<DeviceShare, Boolean>? {
        val owner = peer.origin as? PeerOrigin.Shared ?: return null
        val share = shares()[owner.scope] ?: return null
        return share.takeIf { it.state == ShareState.Active }?.let { it to owner.hosted }
    }

    private fun allowed(
        type: String,
        share: DeviceShare,
        hosted: Boolean,
        toHost: Boolean,
        plan: Set<Capability>?,
    ): Boolean {
        // Transport types and any type starting with the rtc prefix pass for every active shared
        // peer, even one holding no grant, e.g. "ping" or "rtc.offer".
        if (type in Transport || type.startsWith(Rtc)) return true
        // A type passes when any single grant lists it in the given direction. Grants only add, so
        // a type listed by two grants needs just one of them.
        return granted(share, hosted, plan).any { if (toHost) type in it.toHost else type in it.fromHost }
    }

    /**
     * Every grant this peer holds. On the host the unservable features are taken out of the
     * share's permissions, and a guest plan, when given, must cover each grant's needs.
     */
    private fun granted(share: DeviceShare, hosted: Boolean, plan: Set<Capability>?): List<Grant> {
        // Unservable features are removed only on the host; the guest side judges by the full
        // permissions.
        val perms = if (hosted) share.perms.without(unservable()) else share.perms
        // getValue throws NoSuchElementException for a kind missing from Grants. With a plan, a
        // grant needing Mirror is dropped unless the plan holds Mirror, while grants with an empty
        // plan always pass the plan check.
        return Grants.getValue(share.kind).filter { it.shared(perms) && (plan == null || it.covers(plan)) }
    }

    /** Power off, power on, or no key at all count as power. */
    private fun isPower(message: ControlMessage): Boolean {
        // A key that is an object or an array fails the cast and reads as null, so it also counts
        // as power.
        val key = (message.body["key"] as? JsonPrimitive)?.contentOrNull
        return key == TvKey.PowerOff.wire || key == TvKey.PowerOn.wire || key == null
    }

    // Returns only quoted JSON strings; a number or boolean under the key gives null.
    private fun JsonObject.text(key: String): String? =
        (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.contentOrNull

    // Quoted numbers give null, and so does a number beyond the Int range.
    private fun JsonObject.int(key: String): Int? =
        (this[key] as? JsonPrimitive)?.takeIf { !it.isString }?.intOrNull

    // Only an unquoted true or false is read; a quoted "true" gives null.
    private fun JsonObject.bool(key: String): Boolean? =
        (this[key] as? JsonPrimitive)?.takeIf { !it.isString }?.booleanOrNull

    /** One permission's share of messages, feature words and byte channels. */
    private class Grant(
        val shared: (SharePerms) -> Boolean,
        /** Capabilities of which a guest plan must hold at least one; empty needs none. */
        val plan: Set<Capability> = emptySet(),
        /** Feature words this grant backs in the link profile. */
        val features: List<String> = emptyList(),
        val toHost: Set<String> = emptySet(),
        val fromHost: Set<String> = emptySet(),
        /** Byte channels this grant opens alongside its messages. */
        val toHostChannels: Set<ChannelId> = emptySet(),
        val fromHostChannels: Set<ChannelId> = emptySet(),
    ) {
        /** True when no capability is needed or [caps] holds one of the needed ones. */
        fun covers(caps: Set<Capability>): Boolean = plan.isEmpty() || plan.any { it in caps }
    }

    public companion object {
        /**
         * Link upkeep types that any active shared peer may send and receive whatever its grants,
         * as checked in allowed.
         */
        private val Transport = setOf("ping", "pong", "link.network", "hello")

        /**
         * A prefix match, so every type beginning with it passes, in both directions.
         */
        private const val Rtc = "rtc."

        /**
         * Appended to the screen, view, files, notifications and camera grants, so any one of them
         * admits these types.
         */
        private val AccessToHost = setOf("access.ask", "access.cancel")

        private val AccessFromHost = setOf("access.state", "access.answer")

        /**
         * Used in both directions by the phone files grant.
         */
        private val SharedMessages = ShareMessages.types.toSet()

        /**
         * Shared by the TV and phone media grants; the TV media grant also adds the phone sound
         * types.
         */
        private val MediaToHost = setOf("media.command", "media.route", "media.watch")

        private val MediaFromHost = setOf("media.state", "media.artwork", "media.outputs")

        /**
         * Two grants hold for any TvPerms, so every TV guest keeps the remote and the screen
         * offer; each other grant hinges on one TvPerms flag. The screen and view grants list
         * screen.start, screen.stop, screen.keyframe, screen.started and screen.stopped in
         * opposite directions.
         */
        private val TvGrants = listOf(
            // The remote.
            Grant(
                shared = { it is TvPerms },
                features = listOf("tv", "tv-remote"),
                toHost = setOf(
                    "tv.key", "tv.launch", "tv.text", "tv.icons",
                    "guest.plan",
                ),
                fromHost = setOf("tv.status", "tv.icon"),
            ),
            // Play.
            Grant(
                shared = tv { it.play },
                features = listOf("tv-play"),
                toHost = PlayMessages.TO_HOST,
                fromHost = PlayMessages.FROM_HOST,
                toHostChannels = setOf(ChannelId.playData),
            ),
            Grant(
                shared = { it is TvPerms },
                toHost = setOf("screen.offer"),
                fromHost = setOf("screen.refused"),
            ),
            Grant(
                shared = tv { it.screen },
                plan = setOf(Capability.Mirror, Capability.Extend),
                features = listOf("display", "input"),
                toHost = setOf(
                    "display.start", "display.stop", "display.show",
                    "display.brightness", "display.orientation", "display.touch", "display.awake",
                    "input.enter", "input.release",
                    "screen.started", "screen.stopped", "access.blocked",
                ) + AccessToHost,
                fromHost = setOf(
                    "display.showing", "display.orientation", "display.stop",
                    "input.status", "input.leave",
                    "screen.start", "screen.stop", "screen.keyframe",
                ) + AccessFromHost,
                toHostChannels = setOf(ChannelId.displayVideo, ChannelId.input, ChannelId.screenVideo),
            ),
            Grant(
                shared = tv { it.view },
                plan = setOf(Capability.Mirror),
                features = listOf("screen"),
                toHost = setOf("screen.start", "screen.stop", "screen.keyframe") + AccessToHost,
                fromHost = setOf(
                    "screen.started", "screen.stopped", "screen.waiting",
                    "access.blocked",
                ) + AccessFromHost,
                fromHostChannels = setOf(ChannelId.screenVideo),
            ),
            Grant(
                shared = tv { it.media },
                features = listOf("media"),
                toHost = MediaToHost + "phone.sound.set",
                fromHost = MediaFromHost + "phone.sound.state",
            ),
            Grant(
                shared = tv { it.files },
                features = listOf("files"),
                toHost = setOf(
                    "files.list", "files.stat", "files.read", "files.write",
                    "files.mkdir", "files.delete", "files.move", "files.thumbnail",
                ) + AccessToHost,
                fromHost = setOf(
                    "files.listing", "files.entry", "files.done",
                    "files.error", "files.changed",
                ) + AccessFromHost,
                toHostChannels = setOf(ChannelId.files),
                fromHostChannels = setOf(ChannelId.files),
            ),
            Grant(
                shared = tv { it.notifications },
                features = listOf("notifications"),
                // The app-icon round trip rides inside the notifications grant.
                toHost = setOf("notif.dismiss", "notif.action", "app.icon.ask") + AccessToHost,
                fromHost = setOf(
                    "notif.posted", "notif.snapshot", "notif.removed", "app.icon",
                ) + AccessFromHost,
            ),
            Grant(
                shared = tv { it.camera },
                plan = setOf(Capability.Cameras),
                features = listOf("camera"),
                toHost = setOf("camera.start", "camera.stop") + AccessToHost,
                fromHost = setOf("camera.started", "camera.stopped") + AccessFromHost,
                fromHostChannels = setOf(ChannelId.cameraVideo),
            ),
        )

        /**
         * No phone grant needs a plan, so a guest plan never narrows a phone share. The ring grant
         * backs no feature word, so profile keeps nothing for it.
         */
        private val PhoneGrants = listOf(
            Grant(
                shared = phone { it.ring },
                toHost = setOf("find.ring", "find.stop"),
                fromHost = setOf("find.state"),
            ),
            Grant(
                shared = phone { it.sound },
                features = listOf("sound"),
                toHost = setOf("phone.sound.set"),
                fromHost = setOf("phone.sound.state"),
            ),
            Grant(
                shared = phone { it.files },
                features = listOf("share"),
                toHost = SharedMessages,
                fromHost = SharedMessages,
                toHostChannels = setOf(ChannelId.shareData),
                fromHostChannels = setOf(ChannelId.shareData),
            ),
            Grant(
                shared = phone { it.media },
                features = listOf("media"),
                toHost = MediaToHost,
                fromHost = MediaFromHost,
            ),
        )

        /**
         * A ShareKind missing from this map makes granted and sharedWords throw through getValue.
         */
        private val Grants = mapOf(
            ShareKind.Tv to TvGrants,
            ShareKind.Phone to PhoneGrants,
        )

        /** The feature words backed by the grants that [perms] admit. */
        public fun sharedWords(perms: SharePerms): Set<String> =
            Grants.getValue(perms.kind).filter { it.shared(perms) }.flatMap { it.features }.toSet()

        /**
         * Fails for PhonePerms, so a grant built here never admits a phone share's permissions.
         * The remote and screen-offer grants use a bare type check instead, so they hold for every
         * TvPerms.
         */
        private fun tv(perm: (TvPerms) -> Boolean): (SharePerms) -> Boolean =
            { it is TvPerms && perm(it) }

        /**
         * Fails for TvPerms, so phone grants never admit a TV share's permissions.
         */
        private fun phone(perm: (PhonePerms) -> Boolean): (SharePerms) -> Boolean =
            { it is PhonePerms && perm(it) }
    }
}
