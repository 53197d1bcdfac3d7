/*
 * Carries a receiver-reported cursor image with its size and click point, compared only by id.
 */
package now.getlinked.remote.domain

/**
 * A cursor the receiver has reported. The pixels are passed through opaque as PNG. Equality is by
 * [id], so a shape that is reported again compares equal.
 *
 * @property id Identity of the shape, stable across reports.
 * @property png The image.
 * @property width Its width.
 * @property height Its height.
 * @property hotX Where the click lands inside it, horizontally.
 * @property hotY See [hotX].
 */
class PointerShape(
    val id: String,
    val png: ByteArray,
    val width: Float,
    val height: Float,
    val hotX: Float,
    val hotY: Float,
) {
    /**
     * Image bytes and sizes are ignored, so two reports sharing an id compare equal.
     */
    override fun equals(other: Any?): Boolean = other is PointerShape && other.id == id

    override fun hashCode(): Int = id.hashCode()

    /**
     * Prints the byte count, never the image bytes.
     */
    override fun toString(): String =
        "PointerShape($id, ${width}x$height, hot $hotX,$hotY, ${png.size} bytes)"
}
