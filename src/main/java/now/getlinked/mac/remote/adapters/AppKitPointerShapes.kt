/*
 * Gives the remote-screen side the Mac's current pointer as PNG bytes plus size and hot spot, or
 * null. A call to current goes through read, which asks AppKit for the cursor, its image, hot spot
 * and size, then has png encode the image. idOf fingerprints the result, and the mutable last
 * field lets an unchanged pointer come back as the same object. All shared state is touched only
 * under the instance lock that current holds.
 */
package now.getlinked.mac.remote.adapters

import com.sun.jna.Pointer
import com.sun.jna.Structure
import java.security.MessageDigest
import kotlin.jvm.JvmField
import now.getlinked.mac.platform.adapters.ObjC
import now.getlinked.remote.domain.PointerShape
import now.getlinked.remote.ports.MacPointerShapes

/**
 * Reads the Mac's current pointer shape from AppKit — `-[NSCursor currentSystemCursor]` — and
 * encodes it as PNG.
 *
 * [current] keeps the last shape and hands back that same instance while its id is unchanged.
 * Each read runs inside an autorelease pool, and the bitmap rep [png] allocates is released
 * before it returns.
 */
class AppKitPointerShapes(
    private val log: (String) -> Unit = {},
) : MacPointerShapes {

    /** The shape last handed out, reused while its id stays the same. Guarded by [this]. */
    private var last: PointerShape? = null

    /** Whether a failed read has already been reported, so the failure is logged only once. */
    private var logged = false

    // The lock serialises AppKit reads and guards both last and logged.
    @Synchronized
    override fun current(): PointerShape? {
        // On any other OS this returns null at once, without loading AppKit or logging.
        if (!System.getProperty("os.name").startsWith("Mac")) return null
        return try {
            read()
        } catch (failure: Throwable) {
            // Any Throwable, native failures included, becomes null, and only the first one is
            // logged for this instance's lifetime.
            if (!logged) {
                logged = true
                log("Remote screen: the Mac's pointer shape can't be read: $failure")
            }
            null
        }
    }

    private fun read(): PointerShape? = ObjC.autoreleased {
        ObjC.framework("AppKit")
        val cursor = ObjC.msg(ObjC.cls("NSCursor"), "currentSystemCursor") ?: return@autoreleased null
        val image = ObjC.msg(cursor, "image") ?: return@autoreleased null
        // The ByValue struct type makes JNA read the CGPoint or CGSize returned by value, with a
        // holding x or width and b holding y or height.
        val hot = ObjC.msgStruct(DoublePair.ByValue::class.java, cursor, "hotSpot")
        val extent = ObjC.msgStruct(DoublePair.ByValue::class.java, image, "size")
        // A zero or negative size means there is nothing to draw, so this returns null before any
        // encoding work.
        if (extent.a <= 0.0 || extent.b <= 0.0) return@autoreleased null
        val png = png(image) ?: return@autoreleased null
        val width = extent.a.toFloat()
        val height = extent.b.toFloat()
        val hotX = hot.a.toFloat()
        val hotY = hot.b.toFloat()
        // The id is recomputed on every call, so a cache hit still costs one PNG encode and one
        // hash.
        val id = idOf(png, width, height, hotX, hotY)
        val cached = last
        if (cached != null && cached.id == id) return@autoreleased cached
        PointerShape(id, png, width, height, hotX, hotY).also { last = it }
    }

    /**
     * [image] rendered as PNG — a `CGImage` the size it carries, handed to a fresh
     * `NSBitmapImageRep` that does the encode. `null` when a step fails or the data is empty.
     */
    private fun png(image: Pointer): ByteArray? {
        val cgImage = ObjC.msg(image, "CGImageForProposedRect:context:hints:", null, null, null)
            ?: return null
        val rep = ObjC.msg(ObjC.msg(ObjC.cls("NSBitmapImageRep"), "alloc"), "initWithCGImage:", cgImage)
            ?: return null
        return try {
            val data = ObjC.msg(
                rep,
                "representationUsingType:properties:",
                PNG_FILE_TYPE,
                ObjC.dictionary(emptyMap()),
            )
            ObjC.bytes(data)?.takeIf { it.isNotEmpty() }
        } finally {
            // The rep came from alloc, so it is ours to release, and the finally releases it even
            // when the encode throws.
            ObjC.msgVoid(rep, "release")
        }
    }

    /**
     * A pair of native `double`s returned by value, as AppKit returns `CGPoint` and `CGSize`.
     */
    @Structure.FieldOrder("a", "b")
    open class DoublePair : Structure() {
        @JvmField
        var a: Double = 0.0

        @JvmField
        var b: Double = 0.0

        class ByValue : DoublePair(), Structure.ByValue
    }

    companion object {
        /** `NSBitmapImageFileTypePNG`. */
        private const val PNG_FILE_TYPE = 4L

        /**
         * Hex of the first 8 bytes of a SHA-256 over the PNG bytes plus the size and hot spot
         * the shape was built from.
         */
        fun idOf(png: ByteArray, width: Float, height: Float, hotX: Float, hotY: Float): String {
            val digest = MessageDigest.getInstance("SHA-256")
            digest.update(png)
            // For a 32 by 32 image with hot spot 4,4 this appends "|32.0,32.0|4.0,4.0", so equal
            // PNGs with a different hot spot still get different ids.
            digest.update("|$width,$height|$hotX,$hotY".toByteArray(Charsets.UTF_8))
            // Eight bytes at two lowercase hex digits each always give a 16-character id.
            return digest.digest().take(8).joinToString(separator = "") { "%02x".format(it) }
        }
    }
}
