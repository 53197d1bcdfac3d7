package now.getlinked.link.application

/**
 * Runtime knobs for testing the v6 lane on real devices.
 *
 * - [force]: admit a v6 host candidate with no trust entry.
 * - [port]: listen for inbound peers on a fixed port.
 * - [dial]: initiate straight at a v6 host address + port.
 */
data class LaneDebug(
    val force: Boolean = false,
    val port: Int = 0,
    val dial: Pair<String, Int>? = null,
    /** Kill switch: don't start the v6 lane at all. */
    val off: Boolean = false,
)
