package now.getlinked.mac.deck.adapters

/** A process with its accumulated CPU time. */
data class AppTime(
    val pid: Int,
    val name: String,
    val cpuNanos: Long,
)
