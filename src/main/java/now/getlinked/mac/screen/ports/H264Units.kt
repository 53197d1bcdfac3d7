/*
 * Classifies an Annex B H264 access unit by finding three-byte start codes and reading the NAL
 * type in the byte after each one. The first slice found settles the answer.
 */
package now.getlinked.mac.screen.ports

/**
 * Reads what kind of H264 access unit a buffer is, from the NAL unit headers found in its first [SCAN]
 * bytes.
 */
object H264Units {

    /** Whether this access unit carries only sequence or picture parameter sets before any slice. */
    fun isParameterSets(bytes: ByteArray): Boolean = kind(bytes) == Kind.Parameters

    /**
     * The first slice decides: an IDR slice is [Kind.Key], a non-IDR slice [Kind.Delta]. Parameter sets
     * with no slice in the scanned bytes are [Kind.Parameters]; anything else counts as a delta.
     */
    fun kind(bytes: ByteArray): Kind {
        val end = minOf(bytes.size, SCAN)
        var i = 0
        var parameters = false
        // i + 3 < end keeps the type byte inside the scanned window.
        while (i + 3 < end) {
            if (bytes[i].toInt() == 0 && bytes[i + 1].toInt() == 0 && bytes[i + 2].toInt() == 1) {
                // The low five bits give the NAL unit type: 5 is an IDR slice, 7 an SPS, 8 a PPS,
                // and 1 a non-IDR slice. Other types are passed over.
                when (bytes[i + 3].toInt() and 0x1F) {
                    5 -> return Kind.Key
                    7, 8 -> parameters = true
                    1 -> return Kind.Delta
                }
                // A four-byte start code is still found, because the scan advances one byte at a
                // time until it meets the last three bytes.
                i += 3
                continue
            }
            i++
        }
        // Reached only when no slice was seen. For example, SPS plus PPS alone gives Parameters,
        // while an empty buffer gives Delta.
        return if (parameters) Kind.Parameters else Kind.Delta
    }

    enum class Kind { Parameters, Key, Delta }

    /** Only this many leading bytes are scanned. */
    private const val SCAN = 1024
}
