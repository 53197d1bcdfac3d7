/*
 * Streams recorded input as Steps; pause and resume bracket capture, and missing reports
 * permissions still lacking.
 */
package now.getlinked.deck.ports

import kotlinx.coroutines.flow.Flow
import now.getlinked.deck.domain.Step

/**
 * Records user input into [Step]s. [missing] lists the permissions that
 * recording still needs.
 */
interface DeckRecorder {
    fun missing(): Set<RecorderPermission>
    fun record(): Flow<Step>
    fun pause()
    fun resume()
}
