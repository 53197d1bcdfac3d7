/*
 * Finds on-screen UI elements of running macOS apps through the accessibility C API, loaded with
 * JNA, and reads their Foundation values with Objective-C messages. `at` hit-tests a screen point
 * and records the element's process, bundle and role/name path. `find` replays such a path to get
 * a fresh click point. `focusIsSecure` checks the focused element. Each call runs inside
 * `ObjC.autoreleased`, and every reference that `copy`, a create call or `retain` hands out is
 * matched by exactly one `release`, usually in a `finally`.
 */
package now.getlinked.mac.deck.adapters

import com.sun.jna.Library
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.ptr.IntByReference
import com.sun.jna.ptr.PointerByReference
import now.getlinked.mac.platform.adapters.ObjC

/**
 * The macOS accessibility API through JNA, with objc messages for the Foundation side.
 */
class AxDeckAccessibility private constructor(private val ax: Ax) : DeckAccessibility {


    /**
     * Returns null when the hit test fails, finds no element or the element has no pid. The
     * system-wide element and the hit element are both released on every exit path.
     */
    override fun at(x: Double, y: Double): AxHit? = ObjC.autoreleased {
        val system = ax.AXUIElementCreateSystemWide() ?: return@autoreleased null

        try {
            val found = PointerByReference()
            if (ax.AXUIElementCopyElementAtPosition(system, x.toFloat(), y.toFloat(), found) != OK) {
                return@autoreleased null
            }
            val element = found.value ?: return@autoreleased null

            try {
                val pid = pidOf(element) ?: return@autoreleased null
                val path = pathOf(element)
                AxHit(
                    pid = pid,
                    app = bundleOf(pid),
                    path = path,
                    x = x,
                    y = y,
                    secure = isSecure(element),
                )
            }
            finally {
                release(element)
            }
        }
        finally {
            release(system)
        }
    }

    /**
     * An empty path returns null before any API call. Without a bundle, or when no app with that
     * bundle is running, the frontmost app's pid is used instead.
     */
    override fun find(app: String?, path: List<String>): AxHit? {
        if (path.isEmpty()) return null
        val pid = app?.let(::pidOfBundle) ?: frontPid() ?: return null

        return ObjC.autoreleased {
            val application = ax.AXUIElementCreateApplication(pid) ?: return@autoreleased null

            try {
                val segments = path.map(AxPath::parse)
                val windows = children(application, WINDOWS)

                //  the recorded path first, segment by segment from each window...
                var found = windows.firstNotNullOfOrNull { window -> descend(window, segments, 0) }
                //  ...then anything below each window that matches the last segment alone
                if (found == null) {
                    // The fallback ignores every segment but the last, so it still finds an
                    // element whose ancestors have changed, at most MAX_SEARCH_DEPTH levels below
                    // a window.
                    found = windows.firstNotNullOfOrNull { window -> search(window, segments.last(), MAX_SEARCH_DEPTH) }
                }
                // `descend` and `search` return the element retained so it survives their pool;
                // only its center is kept, so it is released right after.
                val (element, center) = found ?: return@autoreleased null

                try {
                    // The hit reports the `app` and `path` it was asked for, not values read back,
                    // and `secure` keeps its false default.
                    AxHit(pid = pid, app = app, path = path, x = center.first, y = center.second)
                }
                finally {
                    release(element)
                }
            }
            finally {
                release(application)
            }
        }
    }

    /**
     * Reports false when there is no system-wide element or nothing has focus.
     */
    override fun focusIsSecure(): Boolean = ObjC.autoreleased {
        val system = ax.AXUIElementCreateSystemWide() ?: return@autoreleased false

        try {
            val focused = copy(system, "AXFocusedUIElement") ?: return@autoreleased false

            try {
                isSecure(focused)
            }
            finally {
                release(focused)
            }
        }
        finally {
            release(system)
        }
    }


    /**
     * Walk `segments` down from `element`, following the first child that keeps matching.
     *
     * The element that matches the last segment is returned retained, with its center.
     */
    private fun descend(
        element: Pointer,
        segments: List<AxPath.Segment>,
        depth: Int,
    ): Pair<Pointer, Pair<Double, Double>>? {
        // `depth` indexes `segments`, and depth 0 is tested against the window itself. For the
        // path window, group, button, the window must match segment 0, a child segment 1 and a
        // grandchild segment 2. A child that matches but dead-ends returns null, and its next
        // sibling is tried.
        val segment = segments[depth]
        if (!segment.matches(roleOf(element), nameOf(element))) return null

        if (depth == segments.lastIndex) {
            // A full match with no position or size cannot be clicked, so it counts as a miss and
            // the caller's loop tries the next sibling.
            val middle = middleOf(element) ?: return null
            //  our reference, returned out of the caller's pool, so retained:
            return retain(element) to middle
        }

        for (child in children(element, CHILDREN)) {
            descend(child, segments, depth + 1)?.let { return it }
        }

        return null
    }

    /**
     * Find anything within `depth` levels below `element` that matches `segment`,
     * returned retained, with its center.
     */
    private fun search(
        element: Pointer,
        segment: AxPath.Segment,
        depth: Int,
    ): Pair<Pointer, Pair<Double, Double>>? {
        // The element is tested before its children, so the shallowest match in document order
        // wins, and depth 0 still tests the element itself before stopping.
        if (segment.matches(roleOf(element), nameOf(element))) {
            middleOf(element)?.let { return retain(element) to it }
        }
        if (depth == 0) return null

        for (child in children(element, CHILDREN)) {
            search(child, segment, depth - 1)?.let { return it }
        }

        return null
    }

    /**
     * Walks up from the element and prepends each level, so the result reads from the window down.
     * It stops without adding at the application or at a missing role, stops after adding a
     * window, and stops after MAX_PATH levels.
     */
    private fun pathOf(element: Pointer): List<String> {
        val path = ArrayDeque<String>()
        var current: Pointer? = element
        var owned = false

        //  up through the parents to the window, at most MAX_PATH steps; every parent
        //  copied here is released here, the element itself is the caller's.
        var steps = 0
        while (current != null && steps++ < MAX_PATH) {
            val role = roleOf(current) ?: break
            if (role == "AXApplication") break
            path.addFirst(AxPath.segment(role, nameOf(current)))
            if (role == "AXWindow") break

            val parent = copy(current, "AXParent")
            // Only parents copied by this loop are released; the first `current` is the caller's
            // element.
            if (owned) release(current)
            current = parent
            owned = true
        }
        if (owned && current != null) release(current)

        return path.toList()
    }

    /**
     * An element counts as secure when either its role or its subrole is AXSecureTextField.
     */
    private fun isSecure(element: Pointer): Boolean = roleOf(element) == SECURE || text(element, "AXSubrole") == SECURE

    private fun roleOf(element: Pointer): String? = text(element, "AXRole")

    /**
     * Title wins over description, and a blank value is treated as absent, so a blank title falls
     * through to the description.
     */
    private fun nameOf(element: Pointer): String? {
        text(element, "AXTitle")?.takeIf { it.isNotBlank() }?.let { return it }
        return text(element, "AXDescription")?.takeIf { it.isNotBlank() }
    }

    private fun text(
        element: Pointer,
        attribute: String,
    ): String? {
        val value = copy(element, attribute) ?: return null

        return try {
            // Only NSString values become text; numbers, elements and arrays give null. The copied
            // value is released either way.
            if (ObjC.msgBool(value, "isKindOfClass:", ObjC.cls("NSString"))) ObjC.text(value) else null
        }
        finally {
            release(value)
        }
    }

    private fun children(
        element: Pointer,
        attribute: String,
    ): List<Pointer> {
        // A missing attribute gives an empty list, which is where `descend` and `search` stop.
        val value = copy(element, attribute) ?: return emptyList()
        //  the copied array is autoreleased, so the pool the caller is in frees it
        ObjC.msg(value, "autorelease")

        // Children past MAX_CHILDREN are never visited. The pointers stay valid only while the
        // caller's pool is alive.
        return ObjC.items(value).take(MAX_CHILDREN)
    }

    /**
     * Center is the top-left position plus half the size: position (100, 200) with size (40, 20)
     * gives (120, 210).
     */
    private fun middleOf(element: Pointer): Pair<Double, Double>? {
        val position = value(element, "AXPosition", POINT) ?: return null
        val size = value(element, "AXSize", SIZE) ?: return null

        return position.first + size.first / 2 to position.second + size.second / 2
    }

    private fun value(
        element: Pointer,
        attribute: String,
        type: Int,
    ): Pair<Double, Double>? {
        val value = copy(element, attribute) ?: return null

        return try {
            // 16 bytes hold two doubles, read at offsets 0 and 8, as x and y for a point or width
            // and height for a size.
            val out = Memory(16)
            if (ax.AXValueGetValue(value, type, out)) out.getDouble(0) to out.getDouble(8) else null
        }
        finally {
            release(value)
        }
    }

    /**
     * The returned reference belongs to the caller, who must release it; any status other than OK
     * gives null.
     */
    private fun copy(
        element: Pointer,
        attribute: String,
    ): Pointer? {
        val found = PointerByReference()
        return if (ax.AXUIElementCopyAttributeValue(element, ObjC.string(attribute), found) == OK) found.value else null
    }

    private fun pidOf(element: Pointer): Int? {
        val pid = IntByReference()
        return if (ax.AXUIElementGetPid(element, pid) == OK) pid.value else null
    }

    /**
     * Any failure of the lookup becomes a null bundle instead of an exception.
     */
    private fun bundleOf(pid: Int): String? = runCatching {
        val app = ObjC.msg(
            ObjC.cls("NSRunningApplication"),
            "runningApplicationWithProcessIdentifier:",
            pid,
        )
        ObjC.text(ObjC.msg(app, "bundleIdentifier"))
    }.getOrNull()

    /**
     * When several instances are running, the first one listed is used.
     */
    private fun pidOfBundle(bundle: String): Int? = runCatching {
        ObjC.autoreleased {
            val apps = ObjC.msg(ObjC.cls("NSRunningApplication"), "runningApplicationsWithBundleIdentifier:", ObjC.string(bundle))
            ObjC.items(apps).firstOrNull()?.let { ObjC.msgLong(it, "processIdentifier").toInt() }
        }
    }.getOrNull()

    private fun frontPid(): Int? = runCatching {
        ObjC.autoreleased {
            val workspace = ObjC.msg(ObjC.cls("NSWorkspace"), "sharedWorkspace")
            val front = ObjC.msg(workspace, "frontmostApplication")

            front?.let { ObjC.msgLong(it, "processIdentifier").toInt() }
        }
    }.getOrNull()

    /** A foundation reference handed out of a pool must outlive it. */
    private fun retain(element: Pointer): Pointer = ObjC.msg(element, "retain") ?: element

    /**
     * Balances one reference from `copy`, a create call or `retain`.
     */
    private fun release(value: Pointer) {
        ObjC.msgVoid(value, "release")
    }


    /**
     * JNA binds these by name, so each method name must match the C symbol exactly. The Int
     * results are status codes compared with OK.
     */
    private interface Ax : Library {

        fun AXUIElementCreateSystemWide(): Pointer?

        fun AXUIElementCreateApplication(pid: Int): Pointer?

        fun AXUIElementCopyElementAtPosition(
            element: Pointer,
            x: Float,
            y: Float,
            out: PointerByReference,
        ): Int

        fun AXUIElementCopyAttributeValue(
            element: Pointer,
            attribute: Pointer,
            out: PointerByReference,
        ): Int

        fun AXUIElementGetPid(element: Pointer, pid: IntByReference): Int

        fun AXValueGetValue(value: Pointer, type: Int, out: Pointer): Boolean
    }


    companion object {

        /** Load it, or fall back to [DeckAccessibility.None]. */
        fun create(log: (String) -> Unit): DeckAccessibility = try {
            // Catching Throwable also covers link errors, so a missing framework gives
            // `DeckAccessibility.None` instead of a crash.
            AxDeckAccessibility(Native.load("/System/Library/Frameworks/ApplicationServices.framework/ApplicationServices", Ax::class.java))
        }
        catch (error: Throwable) {
            log("deck: no accessibility here (${error.message}); steps click where they were recorded")
            DeckAccessibility.None
        }

        private const val OK = 0

        private const val WINDOWS = "AXWindows"
        private const val CHILDREN = "AXChildren"
        private const val SECURE = "AXSecureTextField"

        /**
         * AXValue type codes, passed to AXValueGetValue to read AXPosition as a point and AXSize
         * as a size.
         */
        private const val POINT = 1
        private const val SIZE = 2
        /**
         * Caps on walk length, children per level and fallback search depth, which bound the work
         * on deep or very wide trees.
         */
        private const val MAX_PATH = 32
        private const val MAX_CHILDREN = 400
        private const val MAX_SEARCH_DEPTH = 12
    }
}
