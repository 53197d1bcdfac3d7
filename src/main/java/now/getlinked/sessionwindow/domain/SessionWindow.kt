/*
 * The floating session window's model: the facts a live session reports, the window built from
 * them, its shape and its buttons.
 */
package now.getlinked.sessionwindow.domain

import now.getlinked.link.domain.ConnectionLabel

/** The kinds of session that get a small window. */
enum class SessionKind { Mirror, RemoteScreen, Terminal, LookAndListen }

/** What a session reports about itself; a session that has ended is not live. */
data class SessionFacts(
    val kind: SessionKind,
    val title: String,
    val peer: String?,
    val width: Int,
    val height: Int,
    val video: Boolean,
    val mic: Boolean?,
    val sound: Boolean?,
    val tall: Boolean,
    val ended: Boolean,
) {
    val live: Boolean get() = !ended
}

/** A window shape, width over height. */
data class WindowAspect(val width: Int, val height: Int) {
    val ratio: Float get() = width.toFloat() / height.toFloat()

    /** An unknown size takes the wide camera shape; extreme shapes are held within 21:9 either way. */
    fun fitted(): WindowAspect = when {
        width <= 0 || height <= 0 -> WIDE_CAMERA
        ratio > MAX_RATIO -> WindowAspect(21, 9)
        ratio < 1f / MAX_RATIO -> WindowAspect(9, 21)
        else -> this
    }

    companion object {
        private const val MAX_RATIO = 21f / 9f
        val TERMINAL = WindowAspect(16, 10)
        val LISTENING = WindowAspect(1, 1)
        val TALL_CAMERA = WindowAspect(3, 4)
        val WIDE_CAMERA = WindowAspect(16, 9)
    }
}

/** The buttons on the window's action row. */
enum class WindowButton { End, Mic, Sound }

/** One button and whether what it switches is on. */
data class WindowToggle(val button: WindowButton, val on: Boolean = true)

/** The window for one live session. */
data class SessionWindow(
    val kind: SessionKind,
    val title: String,
    val aspect: WindowAspect,
    val toggles: List<WindowToggle>,
    val peer: String?,
    val latencyMs: Int?,
    val route: ConnectionLabel?,
    val preview: Boolean,
) {
    val buttons: List<WindowToggle> get() = toggles
    val video: Boolean get() = preview
}
