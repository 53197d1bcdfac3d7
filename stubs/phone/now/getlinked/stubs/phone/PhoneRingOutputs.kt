/*
 * Stand-in for the phone OS's ringer where there is no phone: ringing loud is a flag the page
 * follows (no speaker, no torch here), and the ring volume that ringing raises is put back after.
 */
package now.getlinked.stubs.phone

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import now.getlinked.find.ports.RingOutputs
import now.getlinked.find.ports.RingRestore

class PhoneRingOutputs(volume: Int = 5) : RingOutputs, RingRestore {
    private val mutableRinging = MutableStateFlow(false)
    /** Whether the phone is ringing now. */
    val ringing: StateFlow<Boolean> = mutableRinging.asStateFlow()

    /** The ring volume, 0 to [LOUDEST]. */
    @Volatile
    var volume: Int = volume
        private set
    private var saved: Int? = null

    /** Rings at the loudest; there is no torch to flash. */
    override fun start(): Boolean {
        volume = LOUDEST
        mutableRinging.value = true
        return false
    }

    override fun stop() {
        mutableRinging.value = false
    }

    override fun save() {
        saved = volume
    }

    override fun restore() {
        saved?.let { volume = it }
        saved = null
    }

    companion object {
        const val LOUDEST = 7
    }
}
