/*
 * Names the remote's keys with their wire strings. TvRemoteHost decodes Press messages with
 * fromWire and gates the power keys with isPower, while ofAndroidCode maps a few Android key codes
 * onto these keys.
 */
package now.getlinked.tvremote.domain

/**
 * A key as the remote sends it over the wire, and its mapping from Android key codes.
 */
public enum class TvKey(public val wire: String) {
    /**
     * Wire strings must stay unique, because fromWire returns the first entry that matches.
     */
    Up("up"), Down("down"), Left("left"), Right("right"),
    Ok("ok"), Back("back"), Home("home"),
    PlayPause("play-pause"), Rewind("rewind"), FastForward("fast-forward"),
    VolumeUp("volume-up"), VolumeDown("volume-down"), Mute("mute"),
    PowerOff("power-off"), PowerOn("power-on");

    /** The power keys answer to a gate of their own. */
    public val isPower: Boolean get() = this == PowerOff || this == PowerOn

    public companion object {
        /**
         * Searches entries in declaration order with an exact, case-sensitive match, so "Up" or an
         * unknown string gives null.
         */
        public fun fromWire(wire: String): TvKey? = entries.find { it.wire == wire }

        /**
         * The key for an Android key code from the D-pad or keyboard, or null if it has none.
         */
        public fun ofAndroidCode(code: Int): TvKey? = when (code) {
            KEYCODE_DPAD_UP -> Up
            KEYCODE_DPAD_DOWN -> Down
            KEYCODE_DPAD_LEFT -> Left
            KEYCODE_DPAD_RIGHT -> Right
            // Three codes map to Ok, so this mapping cannot be reversed. Media, volume and power
            // keys have no code here, so ofAndroidCode never returns them.
            KEYCODE_DPAD_CENTER, KEYCODE_ENTER, KEYCODE_NUMPAD_ENTER -> Ok
            KEYCODE_ESCAPE -> Back
            KEYCODE_MOVE_HOME -> Home
            else -> null
        }

        // Android KeyEvent.KEYCODE_* values.
        private const val KEYCODE_DPAD_UP = 19
        private const val KEYCODE_DPAD_DOWN = 20
        private const val KEYCODE_DPAD_LEFT = 21
        private const val KEYCODE_DPAD_RIGHT = 22
        private const val KEYCODE_DPAD_CENTER = 23
        private const val KEYCODE_ENTER = 66
        private const val KEYCODE_ESCAPE = 111
        private const val KEYCODE_NUMPAD_ENTER = 160
        private const val KEYCODE_MOVE_HOME = 122
    }
}
