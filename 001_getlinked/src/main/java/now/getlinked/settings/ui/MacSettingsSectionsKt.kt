/*
 * Builds a private lookup from Compose key constants to the one-character text that stands for
 * each letter or digit key in a shortcut.
 */
package now.getlinked.settings.ui

import androidx.compose.ui.input.key.Key

// Labels shown for letter and digit keys in keyboard shortcuts
private val ShortcutKeys = (('A'..'Z').mapIndexed { index, c ->
    when (index) {
        // The position in 'A'..'Z' picks the matching Key constant, so index 2 is 'C' and gives
        // Key.C paired with "C".
        0 -> Key.A; 1 -> Key.B; 2 -> Key.C; 3 -> Key.D; 4 -> Key.E; 5 -> Key.F; 6 -> Key.G
        7 -> Key.H; 8 -> Key.I; 9 -> Key.J; 10 -> Key.K; 11 -> Key.L; 12 -> Key.M; 13 -> Key.N
        14 -> Key.O; 15 -> Key.P; 16 -> Key.Q; 17 -> Key.R; 18 -> Key.S; 19 -> Key.T
        // The else branch takes only index 25, 'Z', giving Key.Z.
        20 -> Key.U; 21 -> Key.V; 22 -> Key.W; 23 -> Key.X; 24 -> Key.Y; else -> Key.Z
    } to c.toString()
} + listOf(
    Key.Zero to "0", Key.One to "1", Key.Two to "2", Key.Three to "3", Key.Four to "4",
    Key.Five to "5", Key.Six to "6", Key.Seven to "7", Key.Eight to "8", Key.Nine to "9",
)).toMap()
