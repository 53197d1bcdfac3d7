/*
 * Groups one stream's parameter sets and compares them by byte content; size uses the first set
 * SpsSize can parse, with its HEVC parser for HEVC.
 */
package now.getlinked.display.domain

/**
 * The parameter sets of one stream, in the codec's own order. The dimensions
 * are read out of the SPS.
 */
class ParameterSets private constructor(val codec: VideoCodec, val sets: List<ByteArray>) {
    val size: DisplaySize? get() = sets
        .firstNotNullOfOrNull { if (codec == VideoCodec.Hevc) SpsSize.ofHevc(it) else SpsSize.of(it) }

    /**
     * ByteArray equals is by identity, so sets compare with contentEquals, and hashCode uses
     * contentHashCode to match.
     */
    override fun equals(other: Any?): Boolean =
        other is ParameterSets && codec == other.codec &&
            sets.size == other.sets.size && sets.indices.all { sets[it].contentEquals(other.sets[it]) }

    override fun hashCode(): Int =
        sets.fold(codec.hashCode()) { hash, it -> 31 * hash + it.contentHashCode() }

    companion object {
        /**
         * Takes the last of each parameter set among the given units.
         * Returns null unless all of them are present.
         */
        fun among(codec: VideoCodec, units: List<ByteArray>): ParameterSets? {
            // HEVC needs VPS, SPS and PPS (32 to 34) and H.264 needs SPS and PPS (7 and 8), kept
            // in that order; the return inside map leaves among with null at the first missing
            // type.
            val required = if (codec == VideoCodec.Hevc) listOf(32, 33, 34) else listOf(7, 8)
            val sets = required.map { wanted -> units.lastOrNull { AnnexB.type(codec, it) == wanted } ?: return null }
            return ParameterSets(codec, sets)
        }
    }
}
