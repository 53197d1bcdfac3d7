/*
 * Reads the picture size out of an H.264 or HEVC sequence parameter set (a NAL unit without its
 * start code, header byte(s) first). The size is the coded size less the cropping window.
 */
package now.getlinked.display.domain

/** The display size a sequence parameter set describes. */
object SpsSize {

    /** An H.264 SPS; null when the unit is not one or is cut short. */
    fun of(unit: ByteArray): DisplaySize? = runCatching {
        if (unit.isEmpty() || (unit[0].toInt() and 0x1f) != AnnexB.H264_SPS) return null
        val bits = Bits(unescaped(unit, 1))
        val profile = bits.u(8)
        bits.u(16) // constraint flags, level
        bits.ue() // seq_parameter_set_id
        var chroma = 1
        if (profile in HIGH_PROFILES) {
            chroma = bits.ue()
            if (chroma == 3) bits.u(1)
            bits.ue() // bit depth luma
            bits.ue() // bit depth chroma
            bits.u(1)
            if (bits.u(1) == 1) {
                repeat(if (chroma != 3) 8 else 12) { index ->
                    if (bits.u(1) == 1) scalingList(bits, if (index < 6) 16 else 64)
                }
            }
        }
        bits.ue() // log2_max_frame_num
        when (bits.ue()) {
            0 -> bits.ue()
            1 -> {
                bits.u(1)
                bits.se()
                bits.se()
                repeat(bits.ue()) { bits.se() }
            }
        }
        bits.ue() // max_num_ref_frames
        bits.u(1)
        val widthMbs = bits.ue() + 1
        val heightUnits = bits.ue() + 1
        val frameMbsOnly = bits.u(1)
        if (frameMbsOnly == 0) bits.u(1)
        bits.u(1)
        var width = widthMbs * 16
        var height = (2 - frameMbsOnly) * heightUnits * 16
        if (bits.u(1) == 1) {
            val left = bits.ue()
            val right = bits.ue()
            val top = bits.ue()
            val bottom = bits.ue()
            val cropX = if (chroma == 0 || chroma == 3) 1 else 2
            val cropY = (if (chroma == 1) 2 else 1) * (2 - frameMbsOnly)
            width -= (left + right) * cropX
            height -= (top + bottom) * cropY
        }
        DisplaySize(width, height).takeIf { width > 0 && height > 0 }
    }.getOrNull()

    /** An HEVC SPS; null when the unit is not one or is cut short. */
    fun ofHevc(unit: ByteArray): DisplaySize? = runCatching {
        if (unit.size < 2 || ((unit[0].toInt() shr 1) and 0x3f) != AnnexB.HEVC_SPS) return null
        val bits = Bits(unescaped(unit, 2))
        bits.u(4) // sps_video_parameter_set_id
        val maxSubLayers = bits.u(3)
        bits.u(1)
        // profile_tier_level
        bits.u(8)
        bits.u(32)
        bits.u(32)
        bits.u(16)
        bits.u(8) // general_level_idc
        val profilePresent = IntArray(maxSubLayers)
        val levelPresent = IntArray(maxSubLayers)
        for (layer in 0 until maxSubLayers) {
            profilePresent[layer] = bits.u(1)
            levelPresent[layer] = bits.u(1)
        }
        if (maxSubLayers > 0) repeat(8 - maxSubLayers) { bits.u(2) }
        for (layer in 0 until maxSubLayers) {
            if (profilePresent[layer] == 1) {
                bits.u(8)
                bits.u(32)
                bits.u(32)
                bits.u(16)
            }
            if (levelPresent[layer] == 1) bits.u(8)
        }
        bits.ue() // sps_seq_parameter_set_id
        val chroma = bits.ue()
        if (chroma == 3) bits.u(1)
        var width = bits.ue()
        var height = bits.ue()
        if (bits.u(1) == 1) {
            val left = bits.ue()
            val right = bits.ue()
            val top = bits.ue()
            val bottom = bits.ue()
            val cropX = if (chroma == 1 || chroma == 2) 2 else 1
            val cropY = if (chroma == 1) 2 else 1
            width -= (left + right) * cropX
            height -= (top + bottom) * cropY
        }
        DisplaySize(width, height).takeIf { width > 0 && height > 0 }
    }.getOrNull()

    private val HIGH_PROFILES = setOf(100, 110, 122, 244, 44, 83, 86, 118, 128, 138, 139, 134, 135)

    private fun scalingList(bits: Bits, size: Int) {
        var last = 8
        var next = 8
        repeat(size) {
            if (next != 0) next = (last + bits.se() + 256) % 256
            if (next != 0) last = next
        }
    }

    /** The payload after the header, with emulation-prevention bytes (00 00 03) removed. */
    private fun unescaped(unit: ByteArray, header: Int): ByteArray {
        val out = java.io.ByteArrayOutputStream(unit.size)
        var zeros = 0
        for (index in header until unit.size) {
            val byte = unit[index].toInt() and 0xff
            if (zeros >= 2 && byte == 3) {
                zeros = 0
                continue
            }
            zeros = if (byte == 0) zeros + 1 else 0
            out.write(byte)
        }
        return out.toByteArray()
    }

    /** A big-endian bit reader with Exp-Golomb codes; reading past the end throws. */
    private class Bits(private val bytes: ByteArray) {
        private var at = 0

        fun u(count: Int): Int {
            var value = 0L
            repeat(count) {
                val byte = bytes[at ushr 3].toInt()
                value = (value shl 1) or ((byte shr (7 - (at and 7))) and 1).toLong()
                at++
            }
            return value.toInt()
        }

        fun ue(): Int {
            var zeros = 0
            while (u(1) == 0) {
                zeros++
                check(zeros < 32)
            }
            return ((1L shl zeros) - 1 + u(zeros).toLong().and(0xffffffffL)).toInt()
        }

        fun se(): Int {
            val code = ue()
            return if (code and 1 == 1) (code + 1) / 2 else -(code / 2)
        }
    }
}
