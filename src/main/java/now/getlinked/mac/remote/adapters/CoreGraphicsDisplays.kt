/*
 * Lists the Mac's active displays for a remote viewer and maps a list index back to a CoreGraphics
 * display id. `list` reads the active display ids through CoreGraphics over JNA and drops the
 * viewer's own virtual display. It then builds one `RemoteDisplay` per remaining id, with names
 * taken from AppKit's `NSScreen` when they are available. `displayId` and `list` both rely on the
 * order that `active()` returns, so an index from `list` resolves to the same display as long as
 * the set of displays has not changed.
 */
package now.getlinked.mac.remote.adapters

import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.ptr.IntByReference
import now.getlinked.mac.input.adapters.EventTapCapture
import now.getlinked.mac.platform.adapters.ObjC
import now.getlinked.remote.domain.RemoteDisplay
import now.getlinked.remote.ports.RemoteDisplays

class CoreGraphicsDisplays(
    // Virtual display ids of the devices, keyed by viewer.
    private val extended: () -> Map<String, Int>,
) : RemoteDisplays {
    /**
     * The framework is loaded once per instance, by absolute path.
     */
    private val cg = Native.load(
        "/System/Library/Frameworks/CoreGraphics.framework/CoreGraphics",
        CoreGraphics::class.java,
    )

    override fun list(viewer: String?): List<RemoteDisplay> {
        val devices = extended()
        // Holds at most one id: a null viewer, or one without a virtual display, excludes nothing.
        val left = setOfNotNull(viewer?.let { devices[it] })
        // Includes every viewer's display, so other viewers' displays still appear, marked as
        // devices.
        val picture = devices.values.toSet()
        val main = cg.CGMainDisplayID()
        val names = names()
        // The index is the position in the full active list, taken before filtering, so it stays
        // valid for `displayId`; with active [a, b, c] and b the viewer's, the indices are 0 and
        // 2.
        return active().mapIndexedNotNull { index, id ->
            // The viewer's own display is not offered to it.
            if (id in left) return@mapIndexedNotNull null
            val bounds = cg.CGDisplayBounds(id)
            // Pixel sizes come from the mode and point sizes from the bounds, so they differ on
            // scaled screens; an unnamed third display falls back to "Display 3".
            RemoteDisplay(
                index = index,
                name = names[id] ?: if (cg.CGDisplayIsBuiltin(id) != 0) "Built-in display" else "Display ${index + 1}",
                width = cg.CGDisplayPixelsWide(id).toInt(),
                height = cg.CGDisplayPixelsHigh(id).toInt(),
                pointWidth = bounds.width.toInt(),
                pointHeight = bounds.height.toInt(),
                main = id == main,
                kind = when {
                    // Only the devices' own virtual displays count as devices.
                    id in picture -> RemoteDisplay.Kind.Device
                    // The device check comes first, so a virtual display is never reported as
                    // built-in.
                    cg.CGDisplayIsBuiltin(id) != 0 -> RemoteDisplay.Kind.BuiltIn
                    else -> RemoteDisplay.Kind.External
                },
            )
        }
    }

    override fun displayId(index: Int): Int? =
        // Resolved again on every call: the list of active displays can change.
        active().getOrNull(index)

    private fun active(): List<Int> {
        val big = IntArray(MAX)
        val count = IntByReference()
        // A nonzero CoreGraphics error gives an empty list, so `list` returns nothing and
        // `displayId` returns null.
        if (cg.CGGetActiveDisplayList(MAX, big, count) != 0) return emptyList()
        // The count is clamped so it can never take more than the array holds.
        return big.take(count.value.coerceIn(0, MAX))
    }

    /**
     * The localized screen names from AppKit, keyed by display id.
     */
    private fun names(): Map<Int, String> = runCatching {
        // The autorelease pool pushed here is always popped in the finally block, even when a
        // message send throws.
        val pool = ObjC.push()
        try {
            ObjC.framework("AppKit")
            // `NSScreenNumber` holds the screen's display id; screens without it, or without a
            // name, are skipped.
            ObjC.items(ObjC.msg(ObjC.cls("NSScreen"), "screens")).mapNotNull { screen ->
                val id = ObjC.msg(ObjC.msg(screen, "deviceDescription") ?: return@mapNotNull null, "objectForKey:", ObjC.string("NSScreenNumber")) ?: return@mapNotNull null
                val name = ObjC.text(ObjC.msg(screen, "localizedName")) ?: return@mapNotNull null
                ObjC.msgLong(id, "unsignedIntValue").toInt() to name
            }.toMap()
        } finally {
            ObjC.pop(pool)
        }
    }.getOrElse { emptyMap() }

    private interface CoreGraphics : Library {
        fun CGMainDisplayID(): Int
        fun CGDisplayIsBuiltin(display: Int): Int
        fun CGDisplayPixelsWide(display: Int): Long
        fun CGDisplayPixelsHigh(display: Int): Long
        fun CGDisplayBounds(display: Int): EventTapCapture.CGRect.ByValue
        fun CGGetActiveDisplayList(max: Int, displays: IntArray, count: IntByReference): Int
    }

    private companion object {
        /**
         * No more than 32 displays are ever read.
         */
        const val MAX = 32
    }
}
