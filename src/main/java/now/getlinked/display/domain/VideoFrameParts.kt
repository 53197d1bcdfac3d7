/*
 * Splits an access unit into parameter sets and a length-prefixed sample that holds only its
 * non-set, non-delimiter units, and flags key frames.
 */
package now.getlinked.display.domain

/** A frame ready to ship: parameter sets to describe if needed, picture data to send. */
class VideoFrameParts(val sets: ParameterSets?, val sample: ByteArray, val key: Boolean) {
    companion object {
        fun of(unit: VideoAccessUnit): VideoFrameParts {
            val codec = unit.codec
            val units = AnnexB.units(unit.data)

            /** Sets from the separate config come first, falling back to those in the frame. */
            val sets = unit.config
                ?.let { ParameterSets.among(codec, AnnexB.units(it)) }
                ?: ParameterSets.among(codec, units)

            // Access unit delimiter types are 35 for HEVC and 9 for H.264.
            val delimiter = if (codec == VideoCodec.Hevc) 35 else 9
            val picture = units.filter {
                !AnnexB.isParameterSet(codec, it) && AnnexB.type(codec, it) != delimiter
            }

            /** Without any slice the sample stays empty. */
            val sample = if (picture.any { AnnexB.isSlice(codec, it) }) AnnexB.lengthPrefixed(picture) else ByteArray(0)

            // key is true when any kept unit is a key unit, even if the sample stayed empty.
            return VideoFrameParts(sets, sample, picture.any { AnnexB.isKey(codec, it) })
        }
    }
}
