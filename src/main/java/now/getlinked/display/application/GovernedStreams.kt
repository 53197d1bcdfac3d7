/*
 * This Mac's extend streams under bitrate governance: one BitrateGovernor per device, stepped down
 * when the device's video drops and back up on tick once its link stays calm, and the size each
 * device's stream runs at. A device that stops streaming takes its governor with it.
 */
package now.getlinked.display.application

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.flow.StateFlow

import now.getlinked.display.domain.BitrateGovernor
import now.getlinked.display.domain.DisplaySize

class GovernedStreams(
    /** The size each streaming device's picture runs at, by device id. */
    val sizes: StateFlow<Map<String, DisplaySize>>,
    /** The bitrate setting: the ceiling every stream starts at, in Mbps. */
    private val maxMbps: () -> Int,
    private val log: (String) -> Unit = {},
) {
    private val governors = ConcurrentHashMap<String, BitrateGovernor>()

    /** [id]'s video dropped frames: its stream steps down. */
    fun videoDropped(id: String) {
        val governor = governors.getOrPut(id) { BitrateGovernor(maxOf(maxMbps(), BitrateGovernor.MIN_MBPS)) }
        if (governor.dropped()) log("Extend: $id dropped video; its stream goes down to ${governor.mbps} Mbps")
    }

    /** Steps each calm stream back up; streams that ended are forgotten. */
    fun tick() {
        governors.keys.retainAll(sizes.value.keys)
        governors.forEach { (id, governor) -> if (governor.tick()) log("Extend: $id is calm; its stream goes up to ${governor.mbps} Mbps") }
    }

    /** The bitrate [id]'s stream runs at: its governed rate, never above [maxMbps]. */
    fun bitrateFor(id: String, maxMbps: Int): Int = minOf(governors[id]?.mbps ?: maxMbps, maxMbps)
}
