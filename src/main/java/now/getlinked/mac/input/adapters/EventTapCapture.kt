/*
 * Reads this Mac's pointer, buttons, wheel and keys through a CoreGraphics event tap, over JNA.
 * The tap runs on a thread of its own with a CoreFoundation run loop. While the pointer is free,
 * moves are reported and every event passes on to the Mac; once captured, the cursor is hidden and
 * held in place, and each event is handed to the listener as InputEvents and kept from the Mac.
 * The take-back watch, while on, catches Command-Escape and asks the listener to take back.
 */
package now.getlinked.mac.input.adapters

import com.sun.jna.Callback
import com.sun.jna.Library
import com.sun.jna.Native
import com.sun.jna.NativeLibrary
import com.sun.jna.Pointer
import com.sun.jna.Structure
import com.sun.jna.ptr.IntByReference
import now.getlinked.input.domain.InputEvent
import now.getlinked.input.domain.MacKeys
import now.getlinked.input.domain.MouseButton
import now.getlinked.input.domain.ScreenFrame
import now.getlinked.input.ports.PointerCapture

/** [PointerCapture] through a `CGEventTap`; needs the accessibility grant to start. */
class EventTapCapture : PointerCapture {
    private val cg = Native.load(CORE_GRAPHICS, CoreGraphics::class.java)
    private val cf = Native.load(CORE_FOUNDATION, CoreFoundation::class.java)

    @Volatile private var listener: PointerCapture.Listener? = null
    @Volatile private var captured = false
    @Volatile private var watchingTakeBack = false
    @Volatile private var loop: Pointer? = null
    @Volatile private var tap: Pointer? = null
    private var thread: Thread? = null

    // Held here so the native side never calls a collected callback.
    private val callback = object : TapCallback {
        override fun invoke(proxy: Pointer?, type: Int, event: Pointer?, info: Pointer?): Pointer? {
            if (event == null) return null
            return runCatching { handle(type, event) }.getOrDefault(event)
        }
    }

    /** Android key codes by Mac key code, for the key events handed on. */
    private val androidCodes: Map<Int, Int> = buildMap {
        for (android in 0..ANDROID_KEYS) MacKeys.macCode(android)?.let { putIfAbsent(it, android) }
    }

    @Synchronized
    override fun start(listener: PointerCapture.Listener): Boolean {
        if (thread != null) return true
        this.listener = listener
        val created = cg.CGEventTapCreate(SESSION_TAP, HEAD_INSERT, DEFAULT_OPTIONS, EVENT_MASK, callback, null) ?: return false
        tap = created
        val started = java.util.concurrent.CountDownLatch(1)
        thread = Thread({
            val source = cf.CFMachPortCreateRunLoopSource(null, created, 0)
            loop = cf.CFRunLoopGetCurrent()
            cf.CFRunLoopAddSource(loop, source, commonModes())
            cg.CGEventTapEnable(created, true)
            started.countDown()
            cf.CFRunLoopRun()
            cg.CGEventTapEnable(created, false)
            cf.CFRelease(source)
            cf.CFRelease(created)
        }, "event-tap").apply { isDaemon = true; start() }
        started.await()
        return true
    }

    @Synchronized
    override fun stop() {
        val running = thread ?: return
        if (captured) release(0.0, 0.0, warp = false)
        loop?.let(cf::CFRunLoopStop)
        running.join(STOP_WAIT_MS)
        thread = null
        loop = null
        tap = null
        listener = null
    }

    override val screens: List<ScreenFrame>
        get() {
            val ids = IntArray(MAX_DISPLAYS)
            val count = IntByReference()
            if (cg.CGGetActiveDisplayList(MAX_DISPLAYS, ids, count) != 0) return emptyList()
            return ids.take(count.value.coerceIn(0, MAX_DISPLAYS)).map { id ->
                val bounds = cg.CGDisplayBounds(id)
                ScreenFrame(bounds.x, bounds.y, bounds.width, bounds.height)
            }
        }

    /** Holds the cursor where it is and hides it; events go to the listener from now on. */
    override fun capture() {
        captured = true
        cg.CGAssociateMouseAndMouseCursorPosition(0)
        cg.CGDisplayHideCursor(cg.CGMainDisplayID())
    }

    override fun release(x: Double, y: Double) = release(x, y, warp = true)

    private fun release(x: Double, y: Double, warp: Boolean) {
        captured = false
        if (warp) cg.CGWarpMouseCursorPosition(CGPoint.ByValue(x, y))
        cg.CGAssociateMouseAndMouseCursorPosition(1)
        cg.CGDisplayShowCursor(cg.CGMainDisplayID())
    }

    override fun watchTakeBack(on: Boolean) {
        watchingTakeBack = on
    }

    // Returns the event to let it through to the Mac, or null to keep it.
    private fun handle(type: Int, event: Pointer): Pointer? {
        val listener = listener ?: return event
        if (type == TAP_DISABLED_BY_TIMEOUT || type == TAP_DISABLED_BY_INPUT) {
            // macOS turns a slow tap off; turn it on again.
            tap?.let { cg.CGEventTapEnable(it, true) }
            return event
        }
        val flags = cg.CGEventGetFlags(event)
        if (type == KEY_DOWN && watchingTakeBack && !captured &&
            cg.CGEventGetIntegerValueField(event, KEYCODE).toInt() == ESCAPE && flags and FLAG_COMMAND != 0L
        ) {
            listener.takeBack()
            return null
        }
        if (!captured) {
            if (type in MOVES) {
                val at = cg.CGEventGetLocation(event)
                val dx = cg.CGEventGetIntegerValueField(event, DELTA_X).toDouble()
                val dy = cg.CGEventGetIntegerValueField(event, DELTA_Y).toDouble()
                listener.moved(at.x, at.y, dx, dy)
            }
            return event
        }
        inputEvent(type, event, flags)?.let { listener.captured(listOf(it)) }
        return null
    }

    private fun inputEvent(type: Int, event: Pointer, flags: Long): InputEvent? = when (type) {
        MOUSE_MOVED, LEFT_DRAGGED, RIGHT_DRAGGED, OTHER_DRAGGED -> InputEvent.Move(
            cg.CGEventGetIntegerValueField(event, DELTA_X).toFloat(),
            cg.CGEventGetIntegerValueField(event, DELTA_Y).toFloat(),
        )
        LEFT_DOWN -> InputEvent.Press(MouseButton.Primary)
        LEFT_UP -> InputEvent.Release(MouseButton.Primary)
        RIGHT_DOWN -> InputEvent.Press(MouseButton.Secondary)
        RIGHT_UP -> InputEvent.Release(MouseButton.Secondary)
        OTHER_DOWN -> otherButton(event)?.let { InputEvent.Press(it) }
        OTHER_UP -> otherButton(event)?.let { InputEvent.Release(it) }
        // Wheel deltas are in points, down and right positive, as the events carry them.
        SCROLL -> InputEvent.Scroll(
            -cg.CGEventGetIntegerValueField(event, SCROLL_POINT_X).toFloat(),
            -cg.CGEventGetIntegerValueField(event, SCROLL_POINT_Y).toFloat(),
        )
        KEY_DOWN, KEY_UP -> key(type == KEY_DOWN, cg.CGEventGetIntegerValueField(event, KEYCODE).toInt(), flags)
        // A modifier key is down while its flag is set.
        FLAGS_CHANGED -> cg.CGEventGetIntegerValueField(event, KEYCODE).toInt().let { code ->
            key(MODIFIER_FLAGS[code]?.let { flags and it != 0L } ?: false, code, flags)
        }
        else -> null
    }

    private fun key(down: Boolean, mac: Int, flags: Long) = InputEvent.Key(
        down = down,
        code = androidCodes[mac] ?: 0,
        meta = MacKeys.androidMeta(flags),
        mac = InputEvent.MacKeystroke(down, mac, flags),
    )

    private fun otherButton(event: Pointer): MouseButton? = when (cg.CGEventGetIntegerValueField(event, BUTTON_NUMBER).toInt()) {
        2 -> MouseButton.Middle
        3 -> MouseButton.Back
        4 -> MouseButton.Forward
        else -> null
    }

    private fun commonModes(): Pointer =
        NativeLibrary.getInstance(CORE_FOUNDATION).getGlobalVariableAddress("kCFRunLoopCommonModes").getPointer(0)

    /** A rectangle as CoreGraphics passes it: origin, then size. */
    @Structure.FieldOrder("x", "y", "width", "height")
    open class CGRect : Structure() {
        @JvmField var x: Double = 0.0
        @JvmField var y: Double = 0.0
        @JvmField var width: Double = 0.0
        @JvmField var height: Double = 0.0

        class ByValue : CGRect(), Structure.ByValue
    }

    @Structure.FieldOrder("x", "y")
    open class CGPoint(@JvmField var x: Double = 0.0, @JvmField var y: Double = 0.0) : Structure() {
        class ByValue(x: Double = 0.0, y: Double = 0.0) : CGPoint(x, y), Structure.ByValue
    }

    private interface TapCallback : Callback {
        fun invoke(proxy: Pointer?, type: Int, event: Pointer?, info: Pointer?): Pointer?
    }

    private interface CoreGraphics : Library {
        fun CGEventTapCreate(tap: Int, place: Int, options: Int, mask: Long, callback: TapCallback, info: Pointer?): Pointer?
        fun CGEventTapEnable(tap: Pointer, enable: Boolean)
        fun CGEventGetLocation(event: Pointer): CGPoint.ByValue
        fun CGEventGetIntegerValueField(event: Pointer, field: Int): Long
        fun CGEventGetFlags(event: Pointer): Long
        fun CGAssociateMouseAndMouseCursorPosition(connected: Int): Int
        fun CGWarpMouseCursorPosition(point: CGPoint.ByValue): Int
        fun CGMainDisplayID(): Int
        fun CGDisplayHideCursor(display: Int): Int
        fun CGDisplayShowCursor(display: Int): Int
        fun CGDisplayBounds(display: Int): CGRect.ByValue
        fun CGGetActiveDisplayList(max: Int, displays: IntArray, count: IntByReference): Int
    }

    private interface CoreFoundation : Library {
        fun CFMachPortCreateRunLoopSource(allocator: Pointer?, port: Pointer, order: Long): Pointer
        fun CFRunLoopGetCurrent(): Pointer
        fun CFRunLoopAddSource(loop: Pointer?, source: Pointer, mode: Pointer)
        fun CFRunLoopRun()
        fun CFRunLoopStop(loop: Pointer)
        fun CFRelease(ref: Pointer)
    }

    private companion object {
        const val CORE_GRAPHICS = "/System/Library/Frameworks/CoreGraphics.framework/CoreGraphics"
        const val CORE_FOUNDATION = "/System/Library/Frameworks/CoreFoundation.framework/CoreFoundation"
        const val SESSION_TAP = 1
        const val HEAD_INSERT = 0
        const val DEFAULT_OPTIONS = 0
        const val MAX_DISPLAYS = 32
        const val STOP_WAIT_MS = 1000L
        const val ANDROID_KEYS = 300

        const val LEFT_DOWN = 1
        const val LEFT_UP = 2
        const val RIGHT_DOWN = 3
        const val RIGHT_UP = 4
        const val MOUSE_MOVED = 5
        const val LEFT_DRAGGED = 6
        const val RIGHT_DRAGGED = 7
        const val KEY_DOWN = 10
        const val KEY_UP = 11
        const val FLAGS_CHANGED = 12
        const val SCROLL = 22
        const val OTHER_DOWN = 25
        const val OTHER_UP = 26
        const val OTHER_DRAGGED = 27
        const val TAP_DISABLED_BY_TIMEOUT = -2
        const val TAP_DISABLED_BY_INPUT = -1
        val MOVES = setOf(MOUSE_MOVED, LEFT_DRAGGED, RIGHT_DRAGGED, OTHER_DRAGGED)
        val EVENT_MASK: Long = listOf(
            LEFT_DOWN, LEFT_UP, RIGHT_DOWN, RIGHT_UP, MOUSE_MOVED, LEFT_DRAGGED, RIGHT_DRAGGED,
            KEY_DOWN, KEY_UP, FLAGS_CHANGED, SCROLL, OTHER_DOWN, OTHER_UP, OTHER_DRAGGED,
        ).fold(0L) { mask, type -> mask or (1L shl type) }

        // CGEventField numbers.
        const val DELTA_X = 4
        const val DELTA_Y = 5
        const val BUTTON_NUMBER = 3
        const val KEYCODE = 9
        const val SCROLL_POINT_Y = 96
        const val SCROLL_POINT_X = 97

        const val ESCAPE = 0x35
        const val FLAG_COMMAND = 0x100000L

        /** The flag each modifier key holds down, by Mac key code. */
        val MODIFIER_FLAGS = mapOf(
            0x37 to 0x100000L, 0x36 to 0x100000L, // command
            0x38 to 0x20000L, 0x3C to 0x20000L, // shift
            0x3A to 0x80000L, 0x3D to 0x80000L, // option
            0x3B to 0x40000L, 0x3E to 0x40000L, // control
            0x39 to 0x10000L, // caps lock
            0x3F to 0x800000L, // fn
        )
    }
}
