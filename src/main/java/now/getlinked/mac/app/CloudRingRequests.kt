/*
 * The account's ring requests: a device the link does not reach is asked to ring through the
 * gateway. The rung device reports back over the link, or through the cloud when the link can't
 * carry it: that report is read from the cloud.
 */
package now.getlinked.mac.app

import kotlin.coroutines.cancellation.CancellationException
import now.getlinked.find.domain.RingReport
import now.getlinked.find.ports.CloudRing
import now.getlinked.find.ports.RingRequests
import now.getlinked.find.ports.RingTooMany
import now.getlinked.link.domain.Fingerprint

/** Rings through [cloud] as [asker]; a request the cloud can't take gives null, too many rings throw. */
internal class CloudRingRequests(
    private val cloud: CloudRing,
    private val asker: () -> Fingerprint?,
    private val log: (String) -> Unit,
) : RingRequests {
    override suspend fun ring(device: Fingerprint, id: String): String? = try {
        cloud.ring(device.value, asker()?.value)
    } catch (many: RingTooMany) {
        throw many
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (failed: Exception) {
        log("Link: find ring $id for $device: the cloud did not take it: ${failed.message}")
        null
    }

    override suspend fun stop(device: Fingerprint, id: String): Boolean =
        runCatching { cloud.stop(device.value) }.isSuccess

    override suspend fun report(device: Fingerprint): RingReport? =
        runCatching { cloud.report(device.value) }.getOrNull()
}
