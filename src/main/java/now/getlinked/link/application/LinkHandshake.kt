/*
 * Runs the three-message handshake of an encrypted link and then acts as its record layer: the
 * initiator sends a hello, the responder answers with its own, and the initiator's third message
 * carries its profile. Every public call appends outgoing bytes to out and notifications to
 * events, then drains both into a Step, so both queues are empty between calls. Once the handshake
 * is finished, startCiphers creates the sender and receiver and derives the video and lane keys.
 * Both sides check the peer through Trust, and the responder reports its verdict to the initiator
 * as a Trust control message before either side reaches Open.
 */
package now.getlinked.link.application

import kotlin.io.encoding.Base64
import now.getlinked.link.domain.ChannelFrame
import now.getlinked.link.domain.ChannelId
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.DeliveryPolicy
import now.getlinked.link.domain.LinkException
import now.getlinked.link.domain.LinkHello
import now.getlinked.link.domain.LinkKeyPair
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.LinkProfile
import now.getlinked.link.domain.LinkRole
import now.getlinked.link.domain.TransportMessage
import now.getlinked.link.domain.toHex
import now.getlinked.link.ports.LinkCrypto
import now.getlinked.link.ports.PeerFilter

/**
 * Drives the Noise handshake of a link: exchanges the hellos, checks the peer
 * against [trust], settles the mutual trust step and then seals and opens channel
 * frames, including the video path. Each call returns a [Step] with the messages to
 * send and the [Event]s that happened.
 *
 * The caller feeds handshake messages through [receive] while [isAuthenticated] is
 * false and everything after through the typed seals.
 */
class LinkHandshake(
    role: LinkRole,
    private val crypto: LinkCrypto,
    identity: LinkKeyPair,
    private val profile: LinkProfile,
    private val trust: Trust,
    ephemeral: LinkKeyPair? = null,
) {
    /**
     * Moves Hello, then Auth on the initiator only, then Open; fail, close, unlink and refuse set
     * Closed, and nothing leaves Closed again.
     */
    var state: State = State.Hello
        private set

    /** A Mac becomes the Answerer when a dialer's hello arrives first. */
    var role: LinkRole = role
        /**
         * Changes only in receiveHandshake, from Mac to Answerer, before the hello's role is
         * checked, so later checks use the new role.
         */
        private set

    /**
     * True for the Mac role, or for a Dialer whose own profile kind is "mac"; it is fixed at
     * construction from the starting role.
     */
    private val onMac = role == LinkRole.Mac ||
        (role == LinkRole.Dialer && profile.kind == "mac")

    /**
     * Used in failure reasons, such as "X isn't linked to this Mac".
     */
    private val ownName: String = if (onMac) MAC else DEVICE

    /**
     * Device and Mac name the opposite side; Dialer and Answerer return ownName, so both ends use
     * the same word.
     */
    val otherName: String
        get() = when (role) {
            LinkRole.Device -> MAC
            LinkRole.Mac -> DEVICE
            LinkRole.Dialer, LinkRole.Answerer -> ownName
        }

    /**
     * Set first to the peer built from the hello, then replaced by the copy that carries the
     * stored kind and origin; it stays set after a failure.
     */
    var peer: LinkPeer? = null
        private set

    /** Set when the peer unlinked this side or said Bye. */
    var closedByPeer = false
        /**
         * Set by forgotten and by a Bye, never by a local fail, so callers can tell a remote close
         * from a local one.
         */
        private set

    val isAuthenticated: Boolean get() = state == State.Open
    val initiates: Boolean get() = role.initiates

    /** A short hex label derived from the handshake hash. */
    var trace: String? = null
        /**
         * Null until startCiphers runs.
         */
        private set

    /**
     * Computes the peer fingerprint from its static key.
     */
    private val secrets = LinkSecrets(crypto)

    /** Uses [ephemeral] as the ephemeral key when one is given. */
    private val noise = NoiseHandshake(crypto, role.initiates, PROLOGUE, identity, ephemeral)
    /**
     * Both ciphers stay null until startCiphers, so until then every seal returns null and every
     * encrypted frame is dropped.
     */
    private var sender: LinkCipher? = null
    private var receiver: LinkCipher? = null

    /**
     * Created in startCiphers; it stays null before that, so sealVideo and receiveVideo do
     * nothing.
     */
    private var video: VideoLink? = null
    /**
     * Volatile so another thread can read the lane keys once startCiphers has set them.
     */
    @Volatile var laneRoots: LaneRoots? = null
        private set

    /**
     * Filled during a call and drained into the returned Step at its end.
     */
    private val out = mutableListOf<ByteArray>()
    private val events = mutableListOf<Event>()
    /**
     * Collects continued bodies until the closing frame of a multi-part body arrives.
     */
    private val pieces = BulkPieces()

    /** The first handshake message to send when the local role initiates. */
    fun start(): Step {
        // A responder returns an empty Step here and sends its first message only after reading
        // the initiator's hello.
        if (role.initiates) out += noise.writeMessage(LinkHello(role = role).encode())
        // toList copies the queues before they are cleared, so the returned Step is unaffected by
        // later calls.
        return Step(out.toList(), events.toList()).also { out.clear(); events.clear() }
    }

    /** One decoded frame from the stream. Past the handshake the payload is ciphertext. */
    fun receive(payload: ByteArray): Step {
        // Once closed, input is ignored and an empty Step is returned.
        if (state == State.Closed) return step {}
        when {
            // Handshake messages are routed until the handshake is finished, so the initiator's
            // third message is sent by it, never received.
            !noise.isFinished -> receiveHandshake(payload)
            else -> receiveEncrypted(payload)
        }
        return Step(out.toList(), events.toList()).also { out.clear(); events.clear() }
    }

    /** Seals one channel body, or null while it can't be sent. */
    fun seal(channel: ChannelId, body: ByteArray): ByteArray? {
        // Null before the ciphers exist, after close, or for an oversized body.
        val cipher = senderFor(channel, body) ?: return null
        return cipher.seal(channel, body)
    }

    /** Seals one channel body as a wire frame, or null while it can't be sent. */
    fun sealFrame(channel: ChannelId, body: ByteArray): ByteArray? {
        // Same checks as seal; only the output form differs.
        val cipher = senderFor(channel, body) ?: return null
        return cipher.sealFrame(channel, body)
    }

    // The sender when the link isn't closed and the body fits; latest-only streams are marked as sent.
    private fun senderFor(channel: ChannelId, body: ByteArray): LinkCipher? {
        // Read once, so a single value is both checked and returned.
        val current = sender
        if (current == null || state == State.Closed) return null
        // Bodies above this size are refused by returning null, not by splitting them.
        if (body.size > 1048575) return null
        // Marks that a latest-only channel has sent on the stream path, so the video path is told
        // about it.
        if (channel.policy == DeliveryPolicy.Latest) video?.sentOnStream(channel)
        return current
    }

    /** Seals one video frame into datagrams, or null unless open on a latest-only channel. */
    fun sealVideo(channel: ChannelId, body: ByteArray, maxSize: Int, key: Boolean): List<ByteArray>? {
        // Unlike seal, this needs Open, not just non-Closed; in Auth the initiator can seal
        // control frames but not video.
        if (state != State.Open || channel.policy != DeliveryPolicy.Latest) return null
        return video?.seal(channel, body, maxSize, key)
    }

    /** One datagram of the video path. */
    fun receiveVideo(datagram: ByteArray): Step {
        // Datagrams that arrive before Open, or before the video keys exist, are dropped without
        // an event.
        val call = video
        if (call != null && state == State.Open) {
            for (frame in call.open(datagram)) events += Event.Channel(frame)
            // Lost channels are reported after the frames that were opened from this datagram.
            for (channel in call.takeLost()) events += Event.VideoLost(channel)
        }
        return Step(out.toList(), events.toList()).also { out.clear(); events.clear() }
    }

    /**
     * Control messages always go on the control channel and pass the same size and state checks.
     */
    fun seal(message: ControlMessage): ByteArray? = seal(ChannelId.control, message.encode())
    fun sealFrame(message: ControlMessage): ByteArray? = sealFrame(ChannelId.control, message.encode())

    /** Sends an Unlink when open, then closes locally. */
    fun unlink(): Step {
        // Unlink is sealed before state becomes Closed, because senderFor refuses to seal once
        // closed.
        if (state == State.Open) sendControl(TransportMessage.Unlink.toControl())
        state = State.Closed
        return Step(out.toList(), events.toList()).also { out.clear(); events.clear() }
    }

    /**
     * Closes without sending anything and without queuing a Closed event.
     */
    fun close() {
        state = State.Closed
    }

    /** Sends a Bye when open, then closes locally. */
    fun refuse(reason: String): Step {
        // Bye is sent only when open; in Auth or Hello the link just closes.
        if (state == State.Open) sendControl(TransportMessage.Bye(reason).toControl())
        state = State.Closed
        return Step(out.toList(), events.toList()).also { out.clear(); events.clear() }
    }

    /**
     * The other side's name is captured first so that failure messages use the name from before
     * any role change.
     */
    private fun receiveHandshake(payload: ByteArray) {
        val other = otherName
        val plain = try {
            // Any verification failure inside the handshake becomes a Closed event, not an
            // exception to the caller.
            noise.readMessage(payload)
        } catch (ignored: LinkException) {
            return fail("the $other's handshake didn't verify")
        }
        // A hello that cannot be decoded closes the link.
        val hello = LinkHello.decode(plain) ?: return fail("the $other's hello wasn't valid")
        // True only while a responder reads the first message; the third message finishes the
        // handshake, which makes this false.
        val first = !role.initiates && !noise.isFinished
        // Example: a Mac receives a Dialer's hello as the first message, so it becomes Answerer,
        // and the role check below then expects role.other of Answerer.
        if (first && role == LinkRole.Mac && hello.role == LinkRole.Dialer) {
            role = LinkRole.Answerer
        }
        // The hello must be version 1 and must name role.other; any other pair fails with the
        // unsupported text.
        if (hello.v != 1 || hello.role != role.other) return fail(unsupported(hello.v, hello.role))
        // Checked after the version and role checks, so an unsupported hello is reported as such
        // even when it is also too long.
        if (!hello.isWithinLimits) return fail("the $otherName's hello was too long")
        // Initiator: this is the responder's reply. Finished responder: this is the initiator's
        // profile. Otherwise the responder answers the first hello.
        if (role.initiates) receiveResponderHello(hello)
        else if (noise.isFinished) receiveInitiatorProfile(hello)
        else if (role == LinkRole.Mac) {
            // A Mac responder sends only its role, name and model in its reply.
            out += noise.writeMessage(
                LinkHello(role = role, name = profile.name, model = profile.model).encode(),
            )
        } else {
            // An Answerer or Device responder sends the peer hello.
            out += noise.writeMessage(peerHello())
        }
    }

    /** The hello of a dialing or answering peer: name, kind, features and install only. */
    private fun peerHello(profile: LinkProfile = this.profile): ByteArray =
        LinkHello(
            role = role,
            name = profile.name,
            kind = if (onMac) "mac" else profile.kind,
            features = profile.peerFeatures,
            install = profile.install,
        ).encode()

    // The initiator learns who answered, then sends its own profile.
    private fun receiveResponderHello(hello: LinkHello) {
        // The !! asserts that the responder's static key is known once its message has been read,
        // and throws if it is not.
        val key = noise.remoteStatic!!
        val encodedKey = Base64.encode(key)
        val other = otherName
        // Without a name, the peer is named after otherName with a capital, so "device" becomes
        // "Device"; a Device always records the peer's kind as "mac".
        val initial = LinkPeer(encodedKey,
            name = hello.name ?: other.replaceFirstChar { it.uppercaseChar() },
            kind = if (role == LinkRole.Device) "mac" else hello.kind.orEmpty(),
            features = hello.features.orEmpty(),
            fingerprint = secrets.fingerprint(key),
            model = if (role == LinkRole.Device) hello.model else null,
            install = hello.install,
        )
        // Stored before the trust lookup, so the failure reason and the caller can still name the
        // peer.
        peer = initial
        // An unpinned key closes the link before the third message is written, so the initiator
        // never sends its profile to an unknown peer.
        val known = trust.pinned(initial) ?: return fail("${initial.name} isn't linked to this $ownName")
        // The stored record's isMac must match whether this side expects a Mac, which is true for
        // the Device role or when onMac holds.
        if (known.isMac != (role == LinkRole.Device || onMac)) return fail(unsupported(hello.v, hello.role, known.isMac))
        // A Dialer takes kind from the stored record; every role takes origin from it.
        val pairing = initial.copy(
            kind = if (role == LinkRole.Dialer) known.kind else initial.kind,
            origin = known.origin,
        )
        peer = pairing
        // A refusal here closes the link without sending any message.
        trust.refuses(pairing)?.let { return fail(it) }
        // Trust may pick a different profile for this peer; by default it returns this.profile.
        val profile = trust.profile(pairing, this.profile)
        // A Dialer sends only the peer fields; other initiators send their full profile, including
        // android and device.
        val ownHello = if (role == LinkRole.Dialer) peerHello(profile)
        else LinkHello(
            role = role,
            name = profile.name,
            kind = profile.kind,
            android = profile.android,
            features = profile.features,
            model = profile.model,
            device = profile.device,
            install = profile.install,
        ).encode()
        out += noise.writeMessage(ownHello)
        // Called only after the last handshake message is written, when the handshake is finished.
        startCiphers()
        // The initiator waits in Auth for the responder's Trust message before opening.
        state = State.Auth
    }

    // The responder learns who called from the last handshake message.
    private fun receiveInitiatorProfile(hello: LinkHello) {
        // Reached only once the third message has been read, so the initiator's static key is
        // known.
        val key = noise.remoteStatic!!
        val encodedKey = Base64.encode(key)
        val initial = LinkPeer(encodedKey,
            name = hello.name ?: if (role == LinkRole.Mac) "Android device" else otherName.replaceFirstChar { it.uppercaseChar() },
            kind = hello.kind ?: "device",
            features = hello.features.orEmpty(),
            fingerprint = secrets.fingerprint(key),
            model = if (role == LinkRole.Mac) hello.model else null,
            device = if (role == LinkRole.Mac) hello.device else null,
            install = hello.install,
        )
        peer = initial
        // The ciphers come before the trust check because sendControl needs a sender to deliver
        // Trust(false) or Bye before fail closes the link.
        startCiphers()
        val durable = trust.pinned(initial)
            ?: run {
                // Trust(false) is sealed while the state is still not Closed; the initiator treats
                // it as being forgotten.
                sendControl(TransportMessage.Trust(false).toControl())
                return fail("${initial.name} isn't linked to this $ownName")
            }
        // Counts as a Mac if the stored record is one, or if this is a Mac and the reported peer
        // is one.
        val durableMac = durable.isMac || (role == LinkRole.Mac && initial.isMac)
        // A Mac counterpart is expected only when this side is an Answerer and onMac holds; any
        // mismatch fails without sending anything.
        if (durableMac != (role == LinkRole.Answerer && onMac)) {
            return fail(unsupported(hello.v, hello.role, durableMac))
        }
        val pairing = initial.copy(
            kind = if (role == LinkRole.Answerer) durable.kind else initial.kind,
            origin = durable.origin,
        )
        peer = pairing
        // A refused known peer is sent a Bye carrying the reason, which an initiator in Auth
        // accepts and stores in closedByPeer.
        trust.refuses(pairing)?.let { reason ->
            sendControl(TransportMessage.Bye(reason).toControl())
            return fail(reason)
        }
        // Trust(true) is sealed before open, so the initiator receives it and opens after the
        // responder has.
        sendControl(TransportMessage.Trust(true).toControl())
        open()
    }

    private fun unsupported(v: Int, named: LinkRole, mac: Boolean? = null): String {
        // Example: v = 2 with mac = true gives "unsupported hello (v2, " plus the role's wire name
        // plus " from a Mac)"; with mac null there is no suffix.
        val suffix = mac?.let { " from a ${if (it) MAC else DEVICE}" }.orEmpty()
        return "unsupported hello (v$v, ${named.wireName}$suffix)"
    }

    private fun receiveTrust(answer: TransportMessage.Trust) {
        // A negative answer counts as being forgotten: closedByPeer is set and Forgotten comes
        // before Closed.
        if (!answer.linked) forgotten() else open()
    }

    private fun startCiphers() {
        // The first half of the split pair encrypts and the second decrypts.
        val (out, input) = noise.split()
        sender = LinkCipher(out)
        receiver = LinkCipher(input)
        // The label bytes are followed by the handshake hash, and the first 8 bytes of the SHA-256
        // digest become the hex trace.
        val digest = crypto.sha256("android-link trace".encodeToByteArray() + noise.handshakeHash)
        trace = digest.copyOf(8).toHex()
        // The video keys are derived separately from the stream ciphers, under VideoLink.LABEL.
        val (videoOut, videoIn) = noise.derive(VideoLink.LABEL)
        video = VideoLink(crypto, videoOut, videoIn)
        val (laneOut, laneIn) = noise.derive(LaneRoots.LABEL)
        // The responder passes the derived pair in reverse order from the initiator.
        laneRoots = if (role.initiates) LaneRoots(laneOut, laneIn) else LaneRoots(laneIn, laneOut)
    }

    private fun receiveEncrypted(payload: ByteArray) {
        val frame = try {
            // Frames that arrive before the receiver exists are dropped without closing.
            val current = receiver ?: return
            current.open(payload)
        } catch (ignored: LinkException.DecryptFailed) {
            // Only a decryption failure closes the link; a null result from open drops the frame.
            return fail("a frame failed to decrypt")
        } ?: return
        // A continued piece is kept only while open and produces no event by itself.
        if (frame.channel == ChannelId.continued) {
            if (state == State.Open) pieces.more(frame.body)
            return
        }
        if (frame.channel != ChannelId.control) {
            if (state != State.Open) return
            // Data channels need Open; the closing frame is joined with any stored pieces, and a
            // null result produces no event.
            val whole = pieces.last(frame) ?: return
            events += Event.Channel(whole)
            // For latest-only channels the video path learns the stream delivered, and may release
            // frames or report lost channels.
            if (frame.channel.policy == DeliveryPolicy.Latest) {
                video?.receivedOnStream(frame.channel)?.forEach { events += Event.Channel(it) }
                video?.takeLost()?.forEach { events += Event.VideoLost(it) }
            }
            return
        }
        // A control body that cannot be decoded is dropped.
        val message = ControlMessage.decode(frame.body) ?: return
        when (val control = TransportMessage.from(message)) {
            is TransportMessage.Trust -> if (state == State.Auth && role.initiates) receiveTrust(control)
            TransportMessage.Unlink -> if (state == State.Open) forgotten()
            is TransportMessage.Bye -> if (state == State.Open || (state == State.Auth && role.initiates)) {
                closedByPeer = true
                fail(control.reason)
            }
            // Ping and Pong go to the caller only while open.
            TransportMessage.Ping, TransportMessage.Pong -> if (isAuthenticated) events += Event.Control(message)
            TransportMessage.Network, TransportMessage.Handover, is TransportMessage.Handed,
            is TransportMessage.Candidates, is TransportMessage.VideoLost,
            null -> if (state == State.Open) events += Event.Control(message)
        }
    }

    private fun forgotten() {
        closedByPeer = true
        events += Event.Forgotten
        // Forgotten is queued before Closed, so the caller sees both in that order in one Step.
        fail("${peer?.name} removed this $ownName")
    }

    private fun open() {
        // Only the responder's profile check and the initiator's positive Trust reach here.
        state = State.Open
        events += Event.Opened
    }

    private fun fail(reason: String) {
        // Never sends anything; a Bye or Trust must be queued before calling this.
        state = State.Closed
        events += Event.Closed(reason)
    }

    private fun sendControl(message: ControlMessage) {
        // Drops the message when sealing returns null, for example once closed.
        seal(message)?.let { out += it }
    }

    /** Runs one transition and drains what it queued. */
    private inline fun step(block: () -> Unit): Step {
        // Used by receive only for the Closed case, where the block queues nothing.
        block()
        return Step(out.toList(), events.toList()).also { out.clear(); events.clear() }
    }

    /**
     * The send list holds sealed frames in the order they were queued.
     */
    data class Step(val send: List<ByteArray> = emptyList(), val events: List<Event> = emptyList())

    /**
     * Queued in occurrence order and delivered through Step.
     */
    sealed interface Event {
        /** The peer unlinked this side. */
        data object Forgotten : Event
        /** The tunnel carries traffic — [isAuthenticated] is true from here. */
        data object Opened : Event
        /** A decrypted control message outside the handshake's own vocabulary. */
        data class Control(val message: ControlMessage) : Event
        /** A decrypted, whole channel body. */
        data class Channel(val frame: ChannelFrame) : Event
        /** Video on [channel] was lost. */
        data class VideoLost(val channel: ChannelId) : Event
        /** The link closed for [reason]. */
        data class Closed(val reason: String) : Event
    }

    /** Hello during the handshake, Auth until trust is settled, then Open; Closed ends it. */
    enum class State { Hello, Auth, Open, Closed }

    /**
     * Consulted by both sides: pinned is required, while refuses and profile have defaults that
     * accept the peer and keep the usual profile.
     */
    interface Trust {
        /** The stored peer this key belongs to. A key that never paired is refused. */
        fun pinned(peer: LinkPeer): LinkPeer?
        /** A reason to refuse a known peer, or null to accept it. */
        fun refuses(peer: LinkPeer): String? = null
        /** The profile to send to [peer]; [usual] unless overridden. */
        fun profile(peer: LinkPeer, usual: LinkProfile): LinkProfile = usual

        companion object {
            /** Trusts the stored [peers] that [filter] matches, refused and shown a profile as [filter] says. */
            fun of(peers: () -> List<LinkPeer>, filter: PeerFilter): Trust = object : Trust {
                // Calls peers() on each lookup and returns the first stored peer that the filter
                // matches against the incoming one.
                override fun pinned(peer: LinkPeer): LinkPeer? = peers().firstOrNull { filter.matches(it, peer) }
                override fun refuses(peer: LinkPeer): String? = filter.refuses(peer)
                override fun profile(peer: LinkPeer, usual: LinkProfile): LinkProfile = filter.profile(peer, usual)
            }
        }
    }

    companion object {
        /**
         * The getter builds a new array on every read, so no caller shares one.
         */
        val PROLOGUE: ByteArray
            get() = "link v1".encodeToByteArray()

        /** Prefix hashed with the handshake hash to form [trace]. */
        const val TRACE_LABEL = "android-link trace"

        /**
         * Also used in unsupported's suffix.
         */
        private const val MAC = "Mac"
        private const val DEVICE = "device"
    }
}
