/*
 * Wraps the tried and attempts fingerprint sets together with a stage Triple shaped like
 * StagesAndAttempts's result, giving a nested Triple.
 */
package now.getlinked.link.presenters

import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.Fingerprint

internal object ControlTerminalAndStages {

    /**
     * The parameter named second lands third in the result, so callers must read it by position,
     * not by its name.
     */
    suspend operator fun invoke(
        tried: Set<Fingerprint>,
        attempts: Set<Fingerprint>,
        second: Triple<Map<Fingerprint, ConnectStage>, Set<Fingerprint>, Set<Fingerprint>>
    ): Triple<Set<Fingerprint>, Set<Fingerprint>, Triple<Map<Fingerprint, ConnectStage>, Set<Fingerprint>, Set<Fingerprint>>> =
        Triple(
            tried,
            attempts,
            second
        )
}
