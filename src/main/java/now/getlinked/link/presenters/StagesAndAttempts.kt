/*
 * Groups the per-fingerprint connect stages with the failed and refused fingerprint sets into a
 * Triple. Nothing is filtered, so a fingerprint may appear in several of them.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.Fingerprint

internal object StagesAndAttempts {

    suspend operator fun invoke(
        stages: Map<Fingerprint, ConnectStage>,
        failed: Set<Fingerprint>,
        refused: Set<Fingerprint>
    ): Triple<Map<Fingerprint, ConnectStage>, Set<Fingerprint>, Set<Fingerprint>> =
        Triple(
            stages,
            failed,
            refused
        )
}
