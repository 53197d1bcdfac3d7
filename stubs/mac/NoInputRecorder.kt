/*
 * Stand-in for the Mac's input recorder behind the deck (stubs/): this OS gives the app no tap on
 * the system's keyboard and pointer, so a recording takes in no steps; steps are added by hand.
 */
package now.getlinked.stubs.mac

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import now.getlinked.deck.domain.Step
import now.getlinked.deck.ports.DeckRecorder
import now.getlinked.deck.ports.RecorderPermission

class NoInputRecorder : DeckRecorder {
    override fun missing(): Set<RecorderPermission> = emptySet()

    /** Runs until the recording is stopped, with no input to report. */
    override fun record(): Flow<Step> = flow { awaitCancellation() }

    override fun pause() {}

    override fun resume() {}
}
