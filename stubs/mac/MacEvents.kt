/*
 * Stand-in for what reaches the Mac from outside the app (stubs/): where there is no macOS, the Mac
 * app's start reads these events from its standard input, one line each, and hands each to the
 * stand-in it happens to (the artist takes the rest of the line, up to a ` ; ` that starts another track):
 *   play <title> <artist> [; <title> <artist>]...   an app plays the tracks, from the first (StandInNowPlaying.play)
 *   focus on|off             a Focus is turned on or off (StandInFocus.run)
 *   sleep / wake             the Mac goes to sleep / wakes (macOS's sleep and wake notifications: [sleep], [wake])
 * A line it cannot read prints the usage to stderr; the end of the input ends the reading only.
 */
package now.getlinked.stubs.mac

import java.io.InputStream
import kotlin.concurrent.thread
import now.getlinked.stubs.phone.tracks

fun readMacEvents(nowPlaying: StandInNowPlaying, focus: StandInFocus, sleep: () -> Unit, wake: () -> Unit, input: InputStream = System.`in`) {
    thread(isDaemon = true, name = "mac-events") {
        input.bufferedReader().forEachLine { line ->
            val words = line.trim().split(Regex("\\s+"), 3)
            val done = when (words[0]) {
                "play" -> tracks(words.drop(1).joinToString(" "))?.let(nowPlaying::play)
                "focus" -> mapOf("on" to true, "off" to false)[words.getOrNull(1)]?.takeIf { words.size == 2 }?.let { focus.run(it) }
                "sleep" -> sleep.takeIf { words.size == 1 }?.invoke()
                "wake" -> wake.takeIf { words.size == 1 }?.invoke()
                else -> null
            }
            if (done == null) System.err.println("usage: play <title> <artist> [; <title> <artist>]... | focus on|off | sleep | wake")
        }
    }
}
