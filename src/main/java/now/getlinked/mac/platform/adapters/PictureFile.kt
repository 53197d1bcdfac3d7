/*
 * Shares up to three BGRA pictures through a temporary file mapped read-write at three times
 * slotBytes. Callers name a slot and the sequence they were given: read copies the pixels out,
 * header gives their offset so they can be read in place through bytes, and holds reports whether
 * the slot still carries that sequence. A sequence of zero marks a slot empty, which is how clear
 * makes every later lookup miss.
 */
package now.getlinked.mac.platform.adapters

import com.sun.jna.Native
import com.sun.jna.Pointer
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.StandardOpenOption

/**
 * Pictures shared through a memory-mapped file.
 *
 * Three slots, each a [slotBytes] block at `slot × slotBytes`. A slot starts
 * with a [HEADER]-byte little-endian header (sequence, width, height, row
 * bytes) followed by the picture's BGRA pixels.
 *
 * [folder] is where the file is created; null uses the default temporary
 * directory.
 */
class PictureFile(val maxWidth: Int, val maxHeight: Int, folder: File? = null): AutoCloseable {
    val file: File = if (folder == null) Files.createTempFile("link-pictures", ".bgra").toFile()
    else Files.createTempFile(folder.toPath(), "link-pictures", ".bgra").toFile()
    /**
     * Header plus the largest picture: for 4×2 that is 16 + 4×2×4 = 48 bytes per slot, so 144
     * bytes for the file.
     */
    val slotBytes: Int = slotBytes(maxWidth, maxHeight)
    private val map: MappedByteBuffer

    init {
        require(maxWidth > 0 && maxHeight > 0) { "a picture file needs a size" }
        // The mapping stays valid after the channel is closed. The size is computed as a Long, so
        // tripling a large slot cannot wrap an Int.
        map = FileChannel.open(file.toPath(), StandardOpenOption.READ, StandardOpenOption.WRITE).use {
            it.map(FileChannel.MapMode.READ_WRITE, 0, 3L * slotBytes) }
    }

    /** The mapped file's address in this process, or null where JNA cannot give it. */
    val address: Long? by lazy {
        // Lazy, so JNA is asked only once; a thrown error or a zero address both become null.
        runCatching { Pointer.nativeValue(Native.getDirectBufferPointer(map)) }.getOrNull()?.takeIf { it != 0L }
    }

    class Picture(val width: Int, val height: Int, val bgra: ByteArray)

    /** The slot's picture, against the [sequence] the wire named, or null. */
    fun read(slot: Int, sequence: Int, into: ByteArray? = null): Picture? {
        /**
         * Zero and negative sequences are refused because zero is what an empty slot holds.
         */
        if (slot !in 0 until SLOTS || sequence <= 0) return null
        /**
         * A duplicate has its own position and resets to big-endian, so the order is set again
         * here.
         */
        val view = map.duplicate().order(ByteOrder.LITTLE_ENDIAN)
        val at = slot * slotBytes
        if (view.getInt(at) != sequence) return null
        val width = view.getInt(at + WIDTH_AT)
        val height = view.getInt(at + HEIGHT_AT)
        val rowBytes = view.getInt(at + ROW_BYTES_AT)
        /**
         * These checks reject a header that would run past the slot. With width 3, rowBytes must
         * be at least 12.
         */
        if (width !in 1..maxWidth || height !in 1..maxHeight || rowBytes < width * PIXEL) return null
        /**
         * Widened to Long so a large rowBytes × height product cannot wrap past the check.
         */
        if (rowBytes.toLong() * height > slotBytes - HEADER) return null
        /**
         * The caller's array is reused only when its size is exact; otherwise a fresh array is
         * allocated.
         */
        val bgra = if (into != null && into.size == width * height * PIXEL) into
            else ByteArray(width * height * PIXEL)
        /**
         * Tightly packed rows copy in one bulk get. Padded rows are copied one by one, dropping
         * the padding: with width 3 and rowBytes 16, each row copies 12 bytes starting at at + 16
         * + row × 16.
         */
        if (rowBytes == width * PIXEL) {
            view.position(at + HEADER)
            view.get(bgra, 0, bgra.size)
        } else for (row in 0 until height) {
            view.position(at + HEADER + row * rowBytes)
            view.get(bgra, row * width * PIXEL, width * PIXEL)
        }
        // The writer may have landed on the slot since this read began; what it
        // wrote is another frame's pixels, not this one's.
        return if (view.getInt(at) == sequence) Picture(width, height, bgra) else null
    }

    /**
     * A slot's geometry, and the offset in the mapping at which its pixels
     * start, left un-copied.
     */
    class Header(val width: Int, val height: Int, val rowBytes: Int, val offset: Int)

    /** Where the slot's pixels are, with its geometry, if it holds [sequence]. */
    fun header(slot: Int, sequence: Int): Header? {
        if (slot !in 0 until SLOTS || sequence <= 0) return null
        val view = bytes()
        val at = slot * slotBytes
        if (view.getInt(at) != sequence) return null
        val width = view.getInt(at + WIDTH_AT)
        val height = view.getInt(at + HEIGHT_AT)
        val rowBytes = view.getInt(at + ROW_BYTES_AT)
        if (width !in 1..maxWidth || height !in 1..maxHeight || rowBytes < width * PIXEL) return null
        if (rowBytes.toLong() * height > slotBytes - HEADER) return null
        /**
         * The offset points just past the header, into the mapping that bytes() exposes.
         */
        return Header(width, height, rowBytes, at + HEADER)
    }

    /** Whether the slot holds [sequence] now. */
    fun holds(slot: Int, sequence: Int): Boolean {
        if (slot !in 0 until SLOTS) return false
        // With no check on the sequence, asking for zero returns true for an empty slot.
        return bytes().getInt(slot * slotBytes) == sequence
    }

    /** Marks every slot empty by zeroing its sequence. */
    fun clear() {
        val view = bytes()
        // Only the sequence word is zeroed; the pixels stay in place, but every lookup now misses.
        for (slot in 0 until SLOTS) view.putInt(slot * slotBytes, 0)
    }

    /** Positional little-endian access to the mapping. */
    internal fun bytes(): ByteBuffer = map.duplicate().order(ByteOrder.LITTLE_ENDIAN)

    /**
     * Deletes the file only; the mapping is not released here.
     */
    override fun close() { file.delete() }

    companion object {
        const val SLOTS = 3
        const val HEADER = 16
        const val WIDTH_AT = 4
        const val HEIGHT_AT = 8
        const val ROW_BYTES_AT = 12
        const val PIXEL = 4

        /**
         * Exact arithmetic throws ArithmeticException instead of returning a wrapped size.
         */
        fun slotBytes(maxWidth: Int, maxHeight: Int): Int =
            Math.addExact(HEADER, Math.multiplyExact(Math.multiplyExact(maxWidth, maxHeight), PIXEL))
    }
}
