/*
 * The ports ringing rests on: asking for a ring through the cloud when the link cannot, and the
 * rung device's sound, restore and report-back.
 */
package now.getlinked.find.ports

import now.getlinked.find.domain.RingReport
import now.getlinked.link.domain.Fingerprint

/** The cloud refused a ring: too many lately. */
class RingTooMany : Exception("too many rings")

/** Rings one device of the account through the cloud. */
interface CloudRing {
    /** Asks for a ring; the ring's id. */
    suspend fun ring(device: String, asker: String? = null): String

    suspend fun stop(device: String)

    /** Tells the asker, through the cloud, how the ring of [device] (this device) stands. */
    suspend fun report(device: String, report: RingReport)

    /** The latest report the cloud holds on the ring of [device], when there is one. */
    suspend fun report(device: String): RingReport?
}

/** Ring requests that go through the cloud, for devices the link does not reach. */
interface RingRequests {
    /** Asks [device] to ring as [id]; the id the ring runs under, or null when not asked. */
    suspend fun ring(device: Fingerprint, id: String): String?

    suspend fun stop(device: Fingerprint, id: String): Boolean

    /** The latest report on the ring of [device], when there is one. */
    suspend fun report(device: Fingerprint): RingReport?
}

/** The rung device's sound and light. */
interface RingOutputs {
    /** Starts ringing loud; true when a torch flashes too. */
    fun start(): Boolean

    fun stop()
}

/** Puts back what ringing changed (volume, ring mode) after a ring, even after a restart. */
interface RingRestore {
    fun save()

    fun restore()
}

/** Tells the asker about a ring when the link cannot. */
interface RingReports {
    suspend fun say(report: RingReport)
}
