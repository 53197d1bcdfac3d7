/*
 * Turns a stream of touch frames and clock ticks into host input events (place, move, press and
 * release, scroll, gesture) through one private state machine. next hands each frame to the mouse
 * or trackpad handler for the current mode, and these read and replace state. tick fires the
 * outcomes that only time decides, so the caller keeps calling it while wantsTick is true. Delayed
 * taps are held in pendingClickAt and pendingTwoTapAt, outside state, so they outlive the return
 * to Idle and the next gesture can consume them. An optional LocalZoom takes pinches and pans and
 * maps positions into picture fractions; cancel and switchTo end the gesture and let go of a held
 * button.
 */
package now.getlinked.input.domain

import kotlin.math.abs
import kotlin.math.hypot

/**
 * Turns touch frames into the input events to send to the host, in one of two modes.
 *
 * Mouse: the finger places the cursor where it touches. A tap clicks, a long press
 * right-clicks, a move past the slop drags, two fingers scroll or pinch.
 *
 * Trackpad: a finger moves the cursor relatively, accelerated by its speed. A tap clicks,
 * tap-then-drag drags, two fingers scroll and pinch, a two-finger tap right-clicks (or, twice
 * while zoomed in, resets the zoom), three fingers swipe up or down.
 *
 * Stateful on purpose: feed frames and ticks, get the events to send. The caller owns the clock.
 */
internal class PointerGestures(
    mode: InputMode,
    /** Density: the slop below is in points, positions arrive in pixels. */
    private val density: Float,
    width: Float,
    height: Float,
) {
    /** View size in pixels, never below one. */
    private var width: Float = width.coerceAtLeast(1f)
    /**
     * The floor of one keeps every division by width and height finite in place, pan and pinch: a
     * zero-size view would otherwise give infinite or NaN fractions.
     */
    private var height: Float = height.coerceAtLeast(1f)

    /**
     * Every handler replaces this; Over swallows frames until a frame with no points puts it back
     * to Idle.
     */
    private var state: State = State.Idle

    /** The mode the current gesture runs under. */
    var mode: InputMode = mode
        private set

    fun resize(width: Float, height: Float) {
        this.width = width.coerceAtLeast(1f)
        this.height = height.coerceAtLeast(1f)
    }

    /** Multiplier on relative moves; never below 0.1. */
    var speed: Float = 1f
        set(value) {
            // Example: setting 0.05 stores 0.1, setting 2 stores 2; moveBy multiplies its gain by
            // this.
            field = value.coerceAtLeast(0.1f)
        }

    /** The local zoom of the shown picture, if any: pinches and pans go to it, not to the host. */
    var zoom: LocalZoom? = null

    /** The host picture's width in points, when known; relative moves are scaled to it. */
    private var targetWidthPoints: Float? = null

    /** Sets the host picture's width in points; null or a non-positive width clears it. */
    fun target(widthPoints: Float?) {
        // Example: 0 or -5 stores null, and moveBy then converts pixels by 1/density instead.
        targetWidthPoints = widthPoints?.takeIf { it > 0f }
    }

    /** Whether [tick] has work to do: a pending long press, tap-drag, click or two-finger tap. */
    val wantsTick: Boolean
        get() = state is State.Pending ||
            (state as? State.Sliding)?.tapDrag == true ||
            pendingClickAt != null || pendingTwoTapAt != null

    /** Turns one touch frame into the events to send. */
    fun next(frame: TouchFrame): List<InputEvent> =
        when (mode) {
            // The mode is read per frame; switchTo is the only way it changes, and it cancels the
            // gesture first.
            InputMode.Mouse -> mouse(frame)
            InputMode.Trackpad -> trackpad(frame)
        }

    /** Time passing without a frame: a long press turns into a right click, a held tap-drag
     *  starts its drag, and delayed clicks come due. */
    fun tick(timeMs: Long): List<InputEvent> {
        // The first two branches return early, so a due click or two-finger tap waits for the next
        // tick or frame rather than going out with them.
        val pending = state as? State.Pending
        // Example: down at 1000, a tick at 1500 right-clicks; state becomes Over, so the later
        // lift sends nothing more.
        if (pending != null && mode == InputMode.Mouse && timeMs >= pending.downAt + LONG_PRESS_MS) {
            state = State.Over
            return rightClick
        }
        val sliding = state as? State.Sliding
        if (sliding != null && mode == InputMode.Trackpad && sliding.tapDrag &&
            timeMs >= sliding.downAt + TAP_MS
        ) {
            // No start is given, so this drag cannot be walked back by the join logic.
            state = State.Dragging(sliding.last, timeMs)
            return listOf(InputEvent.Press(MouseButton.Primary))
        }
        // Each returns an empty list unless its window has lapsed.
        return dueClick(timeMs) + dueTwoTap(timeMs)
    }

    /**
     * The finger left without a frame of its own: a system edge swipe, a notification panel, the
     * host taking focus.
     */
    fun cancel(): List<InputEvent> {
        // Only Dragging holds the primary button, so this is read before state is overwritten.
        val held = state is State.Dragging
        // Over, not Idle: the fingers still down do nothing until a frame with no points resets to
        // Idle.
        state = State.Over
        // Waiting taps are dropped, not sent.
        pendingClickAt = null
        pendingTwoTapAt = null
        return if (held) listOf(InputEvent.Release(MouseButton.Primary)) else emptyList()
    }

    /** Switches mode: whatever the old one was doing stops, and the fingers still down do
     *  nothing until they are lifted. */
    fun switchTo(mode: InputMode): List<InputEvent> {
        // cancel runs under the old mode so its release matches what the old gesture held.
        val events = cancel()
        this.mode = mode
        return events
    }

    private fun mouse(frame: TouchFrame): List<InputEvent> {
        val points = frame.points
        // A frame with no points means every finger is up.
        if (points.isEmpty()) return mouseLifted(frame.timeMs)
        return when (val at = state) {
            State.Idle ->
                points.first().let { first ->
                    if (offPicture(first)) {
                        // The down time is kept so a second finger can start a pair timed from the
                        // first touch.
                        state = State.OffPicture(frame.timeMs)
                        emptyList()
                    } else {
                        // start and last both begin at the first finger; start is the origin the
                        // slop is measured from.
                        state = State.Pending(first, frame.timeMs, first)
                        // The cursor is placed at once; the press waits for the slop, the long
                        // press or the lift.
                        listOf(place(first))
                    }
                }

            // Off the picture a single finger does nothing; a second one starts a scroll.
            is State.OffPicture -> {
                // The pair inherits the first finger's down time, so its two-finger tap window
                // counts from the first touch.
                if (points.size >= 2) state = twoFingers(points, at.downAt)
                emptyList()
            }

            is State.Pending -> when {
                points.size >= 2 -> {
                    state = twoFingers(points, at.downAt)
                    emptyList() // the press was drawn, not sent: nothing to walk back at the host
                }
                // Example: at density 2 the slop is 16 px, so the finger 17 px from start begins a
                // drag.
                Math.hypot(
                    (points.first().x - at.start.x).toDouble(),
                    (points.first().y - at.start.y).toDouble(),
                ).toFloat() > MOUSE_SLOP_DP * density -> {
                    // Dragging from its true origin: by the time the slop is known the move is
                    // far from it. The origin stays answerable for one join window, for when the
                    // move turns out to be a second tap coming down the other way.
                    state =
                        State.Dragging(points.first(), frame.timeMs, at.start, at.downAt)
                    // Placed at the origin, pressed, then placed at the finger: the host sees the
                    // drag begin where the touch began.
                    listOf(
                        place(at.start),
                        InputEvent.Press(MouseButton.Primary),
                        place(points.first()),
                    )
                }
                // Checked after the slop, so a finger that has moved never right-clicks; tick can
                // also catch this between frames.
                frame.timeMs >= at.downAt + LONG_PRESS_MS -> {
                    state = State.Over
                    rightClick
                }
                else -> {
                    // copy keeps start and downAt, so the slop and long press stay measured from
                    // the first touch.
                    state = at.copy(last = points.first())
                    emptyList()
                }
            }

            is State.Dragging ->
                if (points.size >= 2) {
                    // The press belongs to the grab already sent.
                    state = twoFingers(points, frame.timeMs)
                    // start is set only for drags that came from Pending. Example: down at 1000,
                    // second finger at 1250 is within 300 ms, so the grab is placed back at its
                    // origin and released; at 1400 it is only released.
                    val origin = at.start
                    val joined =
                        if (origin != null && frame.timeMs - at.downAt <= JOIN_MS) origin else null
                    if (joined != null) {
                        // Still inside the join window: the grab is walked back to where it
                        // started before it is released.
                        listOf(place(joined), InputEvent.Release(MouseButton.Primary))
                    } else {
                        listOf(InputEvent.Release(MouseButton.Primary))
                    }
                } else {
                    // A mouse drag follows the finger by absolute placement, not relative moves.
                    state = at.copy(last = points.first(), lastAt = frame.timeMs)
                    listOf(place(points.first()))
                }

            is State.Scrolling -> scrolled(at, points)
            is State.Pinching -> pinched(at, points)

            is State.Sliding, is State.Swiping -> emptyList() // trackpad states, not produced here
            State.Over -> emptyList()
        }
    }

    /**
     * Without a zoom the pair scrolls from its first move and never pinches (span 0); with a zoom
     * it waits for the slop and watches the spread.
     */
    private fun twoFingers(points: List<TouchPoint>, downAt: Long): State {
        val mid = centroid(points)
        return State.Scrolling(mid, downAt, mid, zoom == null, if (zoom != null) span(points) else 0f)
    }

    /**
     * State returns to Idle before the outcome is chosen, so the next touch starts fresh.
     */
    private fun mouseLifted(timeMs: Long): List<InputEvent> {
        val was = state
        state = State.Idle
        return when (was) {
            is State.Pending -> when {
                // Example: down at 1000, lifted at 1600 with no tick in between still
                // right-clicks.
                timeMs >= was.downAt + LONG_PRESS_MS -> rightClick
                else -> listOf(place(was.last)) + click // placed, then pressed: the drawn hover
            }
            is State.Dragging -> listOf(place(was.last), InputEvent.Release(MouseButton.Primary))
            is State.Scrolling -> if (!was.scrolling &&
                timeMs - was.downAt <= TAP_MS
            ) {
                // Mouse mode passes false: here a two-finger tap only serves the zoom reset and
                // otherwise sends nothing.
                twoFingerTap(timeMs, rightClicks = false)
            } else {
                emptyList()
            }
            else -> emptyList() // a pinch taps nothing; a drawn press already told the host all
        }
    }

    /** When a two-finger tap was seen while zoomed in, waiting for a second one to reset the
     *  zoom; and what the first one owes if no second one comes. */
    private var pendingTwoTapAt: Long? = null
    /**
     * Remembers which mode armed the waiting tap, so dueTwoTap knows whether a right click is
     * owed.
     */
    private var twoTapRightClicks = false

    /**
     * Example with scale 2: a first tap at 1000 arms pendingTwoTapAt; a second at 1200 (within 280
     * ms) resets the zoom and sends nothing; if none comes, dueTwoTap at 1280 or later answers the
     * first.
     */
    private fun twoFingerTap(timeMs: Long, rightClicks: Boolean): List<InputEvent> {
        val zoom = zoom
        // At scale 1 or below, or with no zoom, there is no zoom to reset, so no second tap is
        // waited for.
        if (zoom == null || zoom.scale <= 1f) {
            // Zoomed out there is nothing to back out of: the tap means what it always meant.
            pendingTwoTapAt = null
            return if (rightClicks) rightClick else emptyList()
        }
        val first = pendingTwoTapAt
        return if (first != null && timeMs - first <= TAP_DRAG_MS) {
            pendingTwoTapAt = null
            zoom.reset()
            emptyList()
        } else {
            pendingTwoTapAt = timeMs
            twoTapRightClicks = rightClicks
            emptyList() // the clicks are owed once the window runs out
        }
    }

    /**
     * Called from tick and from every trackpad frame, so the window can lapse either way.
     */
    private fun dueTwoTap(timeMs: Long): List<InputEvent> {
        val first = pendingTwoTapAt ?: return emptyList()
        // Example: armed at 1000, nothing is released before 1280.
        if (timeMs < first + TAP_DRAG_MS) return emptyList()
        pendingTwoTapAt = null
        // No second tap came in time: the first one acts as a plain two-finger tap.
        return if (twoTapRightClicks) rightClick else emptyList()
    }

    private fun trackpad(frame: TouchFrame): List<InputEvent> {
        val points = frame.points
        // All fingers lifted ends the gesture in trackpad terms.
        if (points.isEmpty()) return trackpadLifted(frame.timeMs)
        // A tap waiting on its window runs out while other fingers work the glass.
        val due = dueClick(frame.timeMs) + dueTwoTap(frame.timeMs)
        val more = when (val at = state) {
            State.Idle -> {
                val first = points.first()
                state = when {
                    // Three fingers from the start are a swipe; they never scroll.
                    points.size >= 3 -> State.Swiping(centroid(points))
                    points.size >= 2 -> {
                        val mid = centroid(points)
                        // The trackpad pair always starts not yet scrolling and with its spread
                        // measured, so a pinch is judged before the slop.
                        State.Scrolling(mid, frame.timeMs, mid, false, span(points))
                    }
                    else -> {
                        // A finger returning while a tap still waits for its click is a
                        // tap-drag.
                        val tapDrag = pendingClickAt != null
                        // Consumed here so the waiting click is not also sent by dueClick.
                        pendingClickAt = null
                        State.Sliding(first, frame.timeMs, first, frame.timeMs, tapDrag)
                    }
                }
                // The first frame of any gesture only sets its baseline.
                emptyList()
            }

            is State.Swiping -> swiped(at, points)

            is State.Pinching -> pinched(at, points)

            is State.Sliding -> slid(at, points, frame.timeMs)

            is State.Dragging ->
                moveBy(at.last, points.first(), at.lastAt, frame.timeMs)
                    .also { state = State.Dragging(points.first(), frame.timeMs) }

            is State.Scrolling -> scrolled(at, points)

            is State.Pending, is State.OffPicture, State.Over -> emptyList()
        }
        // Lapsed clicks first, then this frame's events.
        return due + more
    }

    /** A swipe is a command, so it fires once and never again until the fingers are lifted. */
    private fun swiped(at: State.Swiping, points: List<TouchPoint>): List<InputEvent> {
        // With fewer than three fingers the swipe waits; the start stays unchanged.
        if (points.size < 3) return emptyList()
        val swipe = centroid(points).y - at.start.y
        // Example: at density 2 the threshold is 80 px; a centroid 90 px higher gives a negative
        // swipe and SwipeUp.
        if (abs(swipe) <= SWIPE_DP * density) return emptyList()
        // Over makes the swipe fire once per touch.
        state = State.Over
        return listOf(
            InputEvent.Gesture(
                if (swipe < 0) GestureKind.SwipeUp else GestureKind.SwipeDown,
                intensity = 1f,
            ),
        )
    }

    /**
     * A pinch on the glass. With a local zoom it zooms the picture under it and pans with the
     * fingers' drift; the host never hears of it. With no zoom, the ratio is sent to the host as
     * a pinch gesture instead.
     */
    private fun pinched(at: State.Pinching, points: List<TouchPoint>): List<InputEvent> {
        // With fewer than two fingers the spread is reset to zero, so the next pair sets a fresh
        // baseline below.
        if (points.size < 2) {
            state = State.Pinching(0f)
            return emptyList()
        }
        val fingers = span(points)
        val mid = centroid(points)
        if (at.last <= 0f) {
            state = State.Pinching(fingers, mid)
            return emptyList()
        }
        // Example: last spread 200, now 220, ratio 1.1.
        val ratio = fingers / at.last
        val zoom = zoom
        return if (zoom != null) {
            // The spread says how far to zoom, the fingers' drift where to pan: zoom and pan
            // are one gesture here.
            var centre = at.at
            if (centre != null &&
                Math.hypot((mid.x - centre.x).toDouble(), (mid.y - centre.y).toDouble()).toFloat() >= 1f
            ) {
                // The drift is passed to the zoom as a fraction of the view size.
                zoom.pan((mid.x - centre.x) / width, (mid.y - centre.y) / height)
                centre = mid
            }
            if (abs(ratio - 1f) < LOCAL_PINCH_STEP) {
                // Too small a step: the spread baseline is kept so small steps add up.
                state = State.Pinching(at.last, centre ?: mid)
                emptyList()
            } else {
                state = State.Pinching(fingers, mid)
                // The zoom is centred on the fingers' midpoint as a fraction of the view.
                zoom.pinch(mid.x / width, mid.y / height, ratio)
                emptyList()
            }
        } else if (abs(ratio - 1f) < PINCH_STEP) {
            emptyList()
        } else {
            // The centroid is not kept: with no zoom there is nothing to pan.
            state = State.Pinching(fingers)
            listOf(InputEvent.Gesture(GestureKind.Pinch, ratio))
        }
    }

    private fun slid(
        at: State.Sliding,
        points: List<TouchPoint>,
        timeMs: Long,
    ): List<InputEvent> {
        // A second finger during a slide turns it into a two-finger pair timed from the first
        // touch.
        if (points.size >= 2) {
            val mid = centroid(points)
            state = State.Scrolling(mid, at.downAt, mid, false, span(points))
            // A tap-drag with a second finger down is no drag at all: the press was a tap here.
            return if (at.tapDrag) click else emptyList()
        }
        val finger = points.first()
        // Within the trackpad slop the finger still counts as a tap, not a move.
        if (Math.hypot(
                (finger.x - at.start.x).toDouble(),
                (finger.y - at.start.y).toDouble(),
            ).toFloat() <= TRACKPAD_SLOP_DP * density
        ) {
            // Held still past the tap window, a tap-drag starts on its own: the press lands
            // with the grab. Inside the window nothing is answered yet, the tap still can be.
            if (at.tapDrag && timeMs >= at.downAt + TAP_MS) {
                // Without start, this drag cannot be walked back.
                state = State.Dragging(finger, timeMs)
                return listOf(InputEvent.Press(MouseButton.Primary)) +
                    moveBy(at.last, finger, at.lastAt, timeMs)
            }
            state = at.copy(last = finger, lastAt = timeMs)
            return emptyList()
        }
        // Past the slop, the move is measured from the previous frame, not from start.
        val move = moveBy(at.last, finger, at.lastAt, timeMs)
        // A tap-drag that moves presses before its first move, so the host drags from where the
        // cursor was.
        if (at.tapDrag) {
            state = State.Dragging(finger, timeMs)
            return listOf(InputEvent.Press(MouseButton.Primary)) + move
        }
        state = at.copy(last = finger, lastAt = timeMs)
        return move
    }

    private fun trackpadLifted(timeMs: Long): List<InputEvent> {
        val was = state
        state = State.Idle
        return when (was) {
            is State.Sliding -> when {
                // Example: finger back down at 1000 and lifted at 1150 double-clicks; lifted at
                // 1300 it clicks once.
                was.tapDrag -> {
                    // Released inside its own window it is a double-click; any longer and it
                    // is one tap, one click, like the first one was.
                    if (timeMs - was.downAt <= TAP_MS) click + click else click
                }
                // Example: down at 1000 and lifted at 1250 sends nothing.
                timeMs - was.downAt > TAP_MS -> emptyList() // held too long for a tap
                // A finger that travelled past the slop moved the cursor; it is no tap.
                hypot(was.last.x - was.start.x, was.last.y - was.start.y) >
                    TRACKPAD_SLOP_DP * density -> emptyList()
                else -> {
                    // dueClick sends the click 280 ms later from a tick or frame, unless the
                    // finger returns first and makes it a tap-drag.
                    pendingClickAt = timeMs // wait out the window for the finger to come back
                    emptyList()
                }
            }
            is State.Dragging -> listOf(InputEvent.Release(MouseButton.Primary))
            is State.Scrolling -> if (!was.scrolling && timeMs - was.downAt <= TAP_MS) {
                // The trackpad two-finger tap right-clicks, but when zoomed in it first waits for
                // a possible second tap.
                twoFingerTap(timeMs, rightClicks = true)
            } else {
                emptyList()
            }
            else -> emptyList() // a finished three-finger gesture does not arm anything more
        }
    }

    /**
     * A pair of fingers and what their drift means: a scroll once the centroid leaves the slop,
     * a pinch once their spread changes enough.
     */
    private fun scrolled(at: State.Scrolling, points: List<TouchPoint>): List<InputEvent> {
        // Once scrolling, a third finger is ignored and the first two keep scrolling.
        if (points.size >= 3 && !at.scrolling) {
            // A third finger before any scroll turns the pair into a swipe.
            state = State.Swiping(centroid(points))
            return emptyList()
        }
        // Only the flag changes; last and start keep their old values until the regrip frame
        // replaces them.
        if (points.size < 2) {
            // A finger lifted between steps: the next pair is a fresh grip and moves nothing
            // until it has held one frame.
            if (!at.regrip) state = at.copy(regrip = true)
            return emptyList()
        }
        // Only the first two fingers define the pair's position and spread.
        val mid = centroid(points)
        // startSpan stays zero when pinches were not looked for, so a regrip cannot turn them on.
        if (at.regrip) {
            // A fresh grip takes a new position and spread as its baseline.
            state = at.copy(
                last = mid,
                start = mid,
                startSpan = if (at.startSpan > 0f) span(points) else 0f,
                regrip = false,
            )
            return emptyList()
        }
        val zoom = zoom
        // Example with startSpan 100: a spread of 125 is 0.25 past it, above 0.2, so the scroll
        // becomes a pinch.
        if (at.scrolling && zoom != null && at.startSpan > 0f) {
            // Already scrolling: only a spread past the late threshold turns into a pinch.
            val grown = span(points)
            if (abs(grown / at.startSpan - 1f) > PINCH_LATE) {
                state = State.Pinching(grown, mid)
                zoom.pinch(mid.x / width, mid.y / height, grown / at.startSpan)
                return emptyList()
            }
        }
        if (!at.scrolling) {
            val grown = span(points)
            // Example: startSpan 100 and spread 112 exceeds 0.10, so the pair pinches before it
            // has scrolled.
            if (at.startSpan > 0f && abs(grown / at.startSpan - 1f) > PINCH_START) {
                // Answered before the drift matters: a pinch that read as a scroll first would
                // have sent scrolls that cannot be taken back.
                state = State.Pinching(grown, mid)
                // The ratio is against the starting spread, and the new Pinching baseline is the
                // current spread.
                return if (zoom != null) {
                    zoom.pinch(mid.x / width, mid.y / height, grown / at.startSpan)
                    emptyList()
                } else {
                    listOf(InputEvent.Gesture(GestureKind.Pinch, grown / at.startSpan))
                }
            }
            if (Math.hypot(
                    (mid.x - at.start.x).toDouble(),
                    (mid.y - at.start.y).toDouble(),
                ).toFloat() <= MOUSE_SLOP_DP * density
            ) {
                // Inside the slop only last is tracked, so the first scroll is just the step from
                // the previous frame.
                state = at.copy(last = mid)
                return emptyList()
            }
            // Past the slop: from here on the pair scrolls.
            state = at.copy(last = mid, scrolling = true)
            return scrollBy(at.last, mid) ?: emptyList()
        }
        // Under one pixel last is kept, so small drifts add up until they reach a pixel.
        val delta = scrollBy(at.last, mid) ?: return emptyList()
        state = at.copy(last = mid)
        return delta
    }

    /**
     * Two fingers dragged together, in pixels: down is positive. Zoomed in, mouse mode pans the
     * picture under the fingers instead. Null when the move is under one pixel, or when a host
     * scroll would carry no whole pixel on either axis.
     */
    private fun scrollBy(from: TouchPoint, to: TouchPoint): List<InputEvent>? {
        // Pixel deltas from the previous centroid; down and right are positive.
        val dx = to.x - from.x
        val dy = to.y - from.y
        if (Math.hypot(dx.toDouble(), dy.toDouble()).toFloat() < 1f) return null
        val zoom = zoom
        // Only mouse mode with a zoom scaled above 1 pans locally; trackpad always scrolls the
        // host.
        if (mode == InputMode.Mouse && zoom != null && zoom.scale > 1f) {
            zoom.pan(dx / width, dy / height)
            return emptyList()
        }
        // toInt truncates toward zero: a dx of 2.7 sends 2 and a dx of -0.6 sends 0.
        if (dx.toInt() == 0 && dy.toInt() == 0) return null
        return listOf(InputEvent.Scroll(dx.toInt(), dy.toInt()))
    }

    /**
     * A lone tap is not answered the moment the finger leaves: the same finger coming back down
     * inside the window means a tap-drag, and the press must never have been sent for the
     * tap that turned out to be its beginning.
     */
    private var pendingClickAt: Long? = null

    /**
     * Called from tick and trackpad frames; the click goes out once 280 ms have passed since the
     * lift.
     */
    private fun dueClick(timeMs: Long): List<InputEvent> {
        val liftedAt = pendingClickAt ?: return emptyList()
        if (timeMs < liftedAt + TAP_DRAG_MS) return emptyList()
        pendingClickAt = null
        return click
    }

    /**
     * The relative move a finger's travel earns, accelerated by its speed and scaled by [speed].
     */
    private fun moveBy(from: TouchPoint, to: TouchPoint, fromAt: Long, at: Long): List<InputEvent> {
        // Example at density 2: 20 px in 10 ms is 10 points in 10 ms, fastNorm 1, gain 1 + 1.5 =
        // 2.5; without a target k is 0.5, so Move is 25.
        val dxPx = to.x - from.x
        val dyPx = to.y - from.y
        // At least one millisecond, so frames with the same timestamp cannot divide by zero.
        val dtMs = maxOf(at - fromAt, 1L).toFloat()
        val fastNorm = hypot(dxPx / density, dyPx / density) / dtMs
        // The gain is capped at 4 before speed multiplies it, so speed can push it past the cap.
        val gain = (BASE_GAIN + ACCELERATION * fastNorm).coerceAtMost(MAX_GAIN) * speed
        // Pixels to host points: by the host picture's width when known, else by density.
        val target = targetWidthPoints
        // Example: target width 1920 points over a 960 px view makes each pixel two points.
        val pxToPoint =
            if (target != null) target / width else 1f / density
        // With a zoom the move is divided by its shown width (1 when that is null); without one
        // the divisor is 1.
        val lens = if (zoom != null) (zoom?.shownWidth ?: 1.0f) else 1f // one finger = less of the picture
        val k = pxToPoint / lens
        return listOf(InputEvent.Move(dxPx * k * gain, dyPx * k * gain))
    }

    /**
     * Uses the first two points only; every caller has checked for at least two.
     */
    private fun span(points: List<TouchPoint>): Float =
        Math.hypot(
            (points[1].x - points[0].x).toDouble(),
            (points[1].y - points[0].y).toDouble(),
        ).toFloat()

    /**
     * The midpoint of the first two fingers, even when three are down.
     */
    private fun centroid(points: List<TouchPoint>): TouchPoint =
        TouchPoint((points[0].x + points[1].x) / 2, (points[0].y + points[1].y) / 2)

    /**
     * Whether the touch lands outside the zoomed picture, on the bars around it. Without a zoom
     * every touch is on the picture.
     */
    private fun offPicture(point: TouchPoint): Boolean =
        zoom?.toPicture(point.x / width, point.y / height)
            ?.let { (x, y) -> x !in 0f..1f || y !in 0f..1f } == true

    /** A touch at its place in the shared picture, clamped to its edges. */
    private fun place(point: TouchPoint): InputEvent.Place {
        // Clamped before mapping and again after, so the host always gets fractions within 0..1.
        val x = (point.x / width).coerceIn(0f, 1f)
        val y = (point.y / height).coerceIn(0f, 1f)
        val (shownX, shownY) = zoom?.toPicture(x, y) ?: (x to y)
        return InputEvent.Place(shownX.coerceIn(0f, 1f), shownY.coerceIn(0f, 1f))
    }

    /**
     * Each state carries what its next step measures against; a gesture moves forward through them
     * and goes back to Idle only on a full lift.
     */
    private sealed interface State {
        data object Idle : State

        /** Mouse mode: down off the picture. Nothing is sent; a second finger turns it into a
         *  scroll. */
        data class OffPicture(val downAt: Long) : State

        /** Mouse mode: down, waiting for the slop or the long press. Nothing has been sent but
         *  a drawn-on hover. */
        data class Pending(val start: TouchPoint, val downAt: Long, val last: TouchPoint) : State

        /** Trackpad: one finger down, moving the cursor; [tapDrag] when it came back down right
         *  after a tap. */
        data class Sliding(
            val start: TouchPoint,
            val downAt: Long,
            val last: TouchPoint,
            val lastAt: Long,
            val tapDrag: Boolean = false,
        ) : State

        /** The primary button is held and the finger drags; [start] and [downAt] are where and
         *  when the grab began, if it can still be walked back. */
        data class Dragging(val last: TouchPoint, val lastAt: Long, val start: TouchPoint? = null, val downAt: Long = lastAt) : State

        /**
         * Two fingers on the glass; they scroll once their centroid has drifted [MOUSE_SLOP_DP]
         * from [start]. [startSpan] is the spread a pinch is measured against, zero when pinches
         * are not looked for. [regrip] means a finger lifted between steps: the next pair owes a
         * baseline before it owes a direction.
         */
        data class Scrolling(
            val last: TouchPoint,
            val downAt: Long,
            val start: TouchPoint,
            val scrolling: Boolean,
            val startSpan: Float = 0f,
            val regrip: Boolean = false,
        ) : State

        /** A pinch: the spread last judged by and, with a zoom to pan, the centroid it came
         *  from. */
        data class Pinching(val last: Float, val at: TouchPoint? = null) : State

        /** Three fingers on: the swipe fires when the centroid leaves [SWIPE_DP] behind. */
        data class Swiping(val start: TouchPoint) : State

        /** The gesture is over; remaining fingers do nothing. */
        data object Over : State
    }

    /**
     * The _DP thresholds are in points and are multiplied by density wherever they are compared
     * with pixel positions.
     */
    companion object {
        /**
         * Shared, immutable lists, joined into results with plus, which builds new lists.
         */
        private val click: List<InputEvent> =
            listOf(InputEvent.Press(MouseButton.Primary), InputEvent.Release(MouseButton.Primary))
        private val rightClick: List<InputEvent> =
            listOf(InputEvent.Press(MouseButton.Secondary), InputEvent.Release(MouseButton.Secondary))

        /** The slop above which a touch is a move or a drag, not a tap. */
        const val MOUSE_SLOP_DP = 8f

        /** How long after going down a mouse drag can still be walked back to its start. */
        const val JOIN_MS = 300L

        /** The slop below which a trackpad finger's drift is still a tap. */
        const val TRACKPAD_SLOP_DP = 8f

        /** How long a finger waits, unanswered, to be told whether it taps or drags. */
        const val TAP_MS = 200L

        /** How long a lifted tap waits for a second one before it is answered. */
        const val TAP_DRAG_MS = 280L

        /** Hold time, in milliseconds. */
        const val HOLD_MS = 200L

        /** How long you hold for a right click in mouse mode. */
        const val LONG_PRESS_MS = 500L

        /**
         * Gain curve: gain = min(BASE + ACCEL·fastNorm, MAX) × speed, the fastNorm in
         * points/ms.
         */
        const val BASE_GAIN = 1f
        /**
         * Acceleration adds 1.5 gain per point per millisecond of finger speed.
         */
        const val ACCELERATION = 1.5f
        const val MAX_GAIN = 4f

        /**
         * Spread ratios past which two fingers pinch: before the pair has scrolled, and once it
         * already scrolls.
         */
        const val PINCH_START = 0.10f
        /**
         * Example: with a starting spread of 100, a pinch begins past 110 or below 90 before
         * scrolling, and past 120 or below 80 once scrolling.
         */
        const val PINCH_LATE = 0.20f

        /** Spread ratio step that sends a pinch to the host. */
        const val PINCH_STEP = 0.05f

        /** Spread ratio step that zooms the local picture. */
        const val LOCAL_PINCH_STEP = 0.01f

        /** Centroid drift that fires a three-finger swipe, in points. */
        const val SWIPE_DP = 40f
    }
}
