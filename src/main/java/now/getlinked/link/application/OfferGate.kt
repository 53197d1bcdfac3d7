/*
 * Decides how to answer a dial offer and whether to take a wired link from a paired device, using
 * three per-device records kept in atomic references plus the holds in PairHolds. Calls to asked
 * stamp the device with the current time, and so do offers and wired links started by the user.
 * reply and takesWired then compare that stamp with the window. disconnected clears every record
 * and sets a hold, while cancelled clears them and sets none. In reply the crossing check runs
 * before anything else, so Crossed wins over every record.
 */
package now.getlinked.link.application

import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import now.getlinked.link.domain.Fingerprint
import now.getlinked.link.domain.OfferReply
import now.getlinked.link.domain.Signal

/**
 * The one place that decides how to answer a dial offer.
 *
 * Three states a paired phone can be in, set by what you did:
 *
 *  - asked just now → give me anything that works (AnyRoute). You tapped
 *    connect or re-dialled this device, so you want the link back as fast as
 *    possible.
 *  - "stay offline" → give up for now (ByHand). You ended the connection, so
 *    this phone is held until it is asked for again.
 *  - otherwise → same network (SameNetwork) if auto-connect is on, else ByHand.
 *
 * [crossing] can veto any answer with Crossed before the rest is looked at.
 *
 * The holds are per pair, because stopping one pairing must not stop another.
 * They start from [heldAtStart] and every change is reported to [heldChanged].
 */
class OfferGate(
    private val autoConnect: () -> Boolean,
    private val nowMs: () -> Long,
    private val window: Duration = 2.toDuration(DurationUnit.MINUTES),
    private val crossing: (Fingerprint, byUser: Boolean) -> Boolean = { _, _ -> false },
    heldAtStart: Set<Fingerprint> = emptySet(),
    heldChanged: (Set<Fingerprint>) -> Unit = {},
) {
    // Last time each device was asked for, by any route; reply and takesWired read it against the
    // window.
    private val askedAt = AtomicReference<Map<Fingerprint, Long>>(emptyMap())
    // Last time this machine was asked to connect to the device; only asked writes it, and only
    // askedHere reads it.
    private val askedHereAt = AtomicReference<Map<Fingerprint, Long>>(emptyMap())
    // Devices asked from this machine, kept with no time limit until disconnected or cancelled
    // removes them.
    private val usedHere = AtomicReference<Set<Fingerprint>>(emptySet())

    // Seeded from heldAtStart; heldChanged hears each real change to the set.
    private val held = PairHolds(heldAtStart, heldChanged)

    /**
     * You just asked this device to connect, by tapping connect or by re-dialling it.
     *
     * Two records, for two jobs. [askedAt] widens the dialling window for as long
     * as you intend to connect. [askedHereAt] records which machine you asked for,
     * so you can hand it back to the one you asked instead of racing everyone else.
     */
    fun asked(device: Fingerprint) {
        // Each update replaces the whole map, so a repeated ask overwrites the old stamp rather
        // than adding a second one.
        askedHereAt.updateAndGet { it + (device to nowMs()) }
        usedHere.updateAndGet { it + device }
        peerAsked(device)
    }

    /** Records that [device] was asked for, lifting any hold on it. */
    private fun peerAsked(device: Fingerprint) {
        // The time is read once, before the hold is lifted, and that reading is the stamp stored
        // for the device.
        val now = nowMs()
        // Asking for a peer shows you want this to work, so it lifts the hold.
        held.reached(device, ReconnectRules.Ask.Connect)
        // Overwrites any earlier stamp, so a fresh ask restarts the window.
        askedAt.updateAndGet { it + (device to now) }
    }

    /**
     * This is the machine you asked to connect to.
     *
     * [askedAt] says *a peer* was asked. [usedHere] says *this machine* was.
     */
    fun continues(device: Fingerprint): Boolean = device in usedHere.get()

    /**
     * You asked THIS machine to connect, and recently.
     *
     * A machine has to earn the network by a fresh ask of you. The ask opens a
     * window, like dialling it does, and only inside the window does this say yes.
     */
    fun askedHere(device: Fingerprint): Boolean {
        val at = askedHereAt.get()[device] ?: return false
        // The bound is strict: with the two-minute default and an ask at t=1000 ms, the answer is
        // yes up to t=120999 and no from t=121000.
        return nowMs() - at < window.inWholeMilliseconds
    }

    // Walking away forgets every ask for the device and holds it, so only a later ask brings it
    // back.
    fun disconnected(device: Fingerprint) {
        askedAt.updateAndGet { it - device }
        askedHereAt.updateAndGet { it - device }
        usedHere.updateAndGet { it - device }
        held.hold(device)
    }

    /** Whether [device] is held, so it does not come up on its own. */
    fun isHeld(device: Fingerprint): Boolean = held.contains(device)

    /**
     * Should a wired link from [from] be taken?
     *
     * Yes if it was asked for inside the window, or if auto-connect is on and
     * the pair is not held. [byUser] counts as asking for it.
     */
    fun takesWired(from: Fingerprint, byUser: Boolean): Boolean {
        // A wired link the user started lifts the hold here without first checking isHeld, unlike
        // reply.
        if (byUser) peerAsked(from)
        val askedAt = askedAt.get()[from]
        // The window test comes first; auto-connect is only consulted once the window has passed
        // or no ask was ever recorded.
        return (askedAt != null && nowMs() - askedAt < window.inWholeMilliseconds) ||
            autoConnect() && !isHeld(from)
    }

    /** Cancelling means *I changed my mind*, not *I walked away*, so it sets no hold. */
    fun cancelled(device: Fingerprint) {
        // Same clearing as disconnected, but any existing hold is left as it was.
        askedAt.updateAndGet { it - device }
        askedHereAt.updateAndGet { it - device }
        usedHere.updateAndGet { it - device }
    }

    fun reply(from: Fingerprint, offer: Signal.Offer): OfferReply {
        // A veto from crossing returns at once, before any ask is recorded.
        checkCrossed(from, offer)?.let { return it }
        // An offer the user started counts as asking for this requester, unless
        // you chose to stay offline from it: only you lift that hold.
        if (offer.byUser == true && !isHeld(from)) peerAsked(from)
        // The same test the wire uses.
        val askedAt = askedAt.get()[from]
        // An ask at t=1000 ms with a two-minute window gives AnyRoute for an offer at t=100000,
        // since 99000 is less than 120000.
        if (askedAt != null && nowMs() - askedAt < window.inWholeMilliseconds) {
            return OfferReply.AnyRoute
        }
        return when {
            // A held device always gets ByHand, whatever the auto-connect setting.
            !isHeld(from) -> if (autoConnect()) OfferReply.SameNetwork else OfferReply.ByHand
            else -> OfferReply.ByHand
        }
    }

    /**
     * Two internet users do not get to deal a browser to each other.
     *
     * Whether the offer was started by the user is handed to [crossing] too, so
     * it can let a pairing the user started through.
     */
    private fun checkCrossed(from: Fingerprint, offer: Signal.Offer): OfferReply? =
        OfferReply.Crossed.takeIf { crossing(from, offer.byUser == true) }
}
