package now.getlinked.link.application

/**
 * The two keys a lane seals with: one under which the signaled connection's
 * dialler writes, one under which its answerer does.
 */
class LaneKeys(
    val forward: ByteArray,
    val back: ByteArray,
)
