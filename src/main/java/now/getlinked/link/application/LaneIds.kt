/*
 * A lane id from four random bytes: big-endian, with the top bit cleared so it stays positive.
 */
package now.getlinked.link.application

internal fun laneId(random: ByteArray): Int =
    ((random[0].toInt() and 0x7f) shl 24) or ((random[1].toInt() and 0xff) shl 16) or
        ((random[2].toInt() and 0xff) shl 8) or (random[3].toInt() and 0xff)
