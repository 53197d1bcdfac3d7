/*
 * Starts receipt polling for a dial, anchored to the wake time.
 */
package now.getlinked.link.application

import now.getlinked.link.domain.Fingerprint
import kotlin.jvm.internal.Ref
import now.getlinked.link.ports.WakeWatch

/** Polls for the receipt from the moment the peer was woken, or from now if it was not. */
internal suspend fun PeerLinks.pollDialled(
    it: Fingerprint,
    wokeAtMs: Ref.ObjectRef<Long?>,
    watch: WakeWatch,
) {
    // wokeAtMs is null unless a wake was recorded, as wakeIfIdle does.
    pollReceipt(it, wokeAtMs.element ?: nowMs(), watch)
}
