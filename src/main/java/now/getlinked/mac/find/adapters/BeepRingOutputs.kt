/*
 * How this Mac rings when a linked device looks for it: the system beep, once a second, until the
 * ring stops. A Mac has no torch, and beeping changes no volume, so there is nothing to put back.
 */
package now.getlinked.mac.find.adapters

import java.awt.Toolkit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import now.getlinked.find.ports.RingOutputs
import now.getlinked.find.ports.RingRestore

class BeepRingOutputs(
    private val scope: CoroutineScope,
    private val beep: () -> Unit = { runCatching { Toolkit.getDefaultToolkit().beep() } },
) : RingOutputs, RingRestore {
    @Volatile private var sounding: Job? = null

    override fun start(): Boolean {
        sounding?.cancel()
        sounding = scope.launch {
            while (isActive) {
                beep()
                delay(BEEP_MS)
            }
        }
        return false
    }

    override fun stop() {
        sounding?.cancel()
        sounding = null
    }

    override fun save() {}

    override fun restore() {}

    private companion object {
        const val BEEP_MS = 1000L
    }
}
