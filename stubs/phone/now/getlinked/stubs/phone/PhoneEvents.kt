/*
 * Stand-in for what reaches the phone from outside the app (stubs/): where there is no phone, the
 * phone app's start reads these events from its standard input, one line each, and hands each to
 * the stand-in it happens to, as the phone's OS would (the last word of a line takes the rest; ` ; `
 * starts another action or track):
 *   notify <app> <title> <text> [; [>]<action>]...   an app posts a notification with its actions,
 *                                  one written >label taking a typed reply (PhoneNotifications.post)
 *   text <from> <body>             a text arrives (PhoneTexts.receive)
 *   call <number>                  a call rings (PhoneCalls.ring)
 *   play <title> <artist> [; <title> <artist>]...   an app plays the tracks, from the first (PhoneMediaSession.play)
 *   ring normal|vibrate|silent     the ring mode changes (PhoneAudio.apply)
 * A line it cannot read prints the usage to stderr; the end of the input ends the reading only.
 */
package now.getlinked.stubs.phone

import java.io.InputStream
import java.util.concurrent.atomic.AtomicLong
import kotlin.concurrent.thread
import now.getlinked.media.domain.NowPlaying
import now.getlinked.notifications.domain.DeviceNotification
import now.getlinked.notifications.domain.NotificationItem
import now.getlinked.sound.domain.PhoneSoundChange
import now.getlinked.sound.domain.RingMode

fun readPhoneEvents(
    notifications: PhoneNotifications,
    texts: PhoneTexts,
    calls: PhoneCalls,
    media: PhoneMediaSession,
    audio: PhoneAudio,
    input: InputStream = System.`in`,
) {
    // Counted on from the start time, so a key is not given again after a restart (the OS keeps its notifications).
    val keys = AtomicLong(System.currentTimeMillis())
    thread(isDaemon = true, name = "phone-events") {
        input.bufferedReader().forEachLine { line ->
            val (event, rest) = (line.trim().split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
            fun words(n: Int, of: String = rest) = of.split(Regex("\\s+"), n).takeIf { it.size == n && it.none(String::isEmpty) }
            val (first, actions) = rest.split(SEPARATOR).let { it[0] to it.drop(1) }
            val done = when (event) {
                "notify" -> words(3, first)?.takeIf { actions.none { it.removePrefix(">").isBlank() } }?.let { (app, title, text) ->
                    notifications.post(DeviceNotification(NotificationItem("n${keys.incrementAndGet()}", app, title = title, text = text, postedAt = System.currentTimeMillis(),
                        actions = actions.map { it.removePrefix(">") }, replies = actions.indices.filter { actions[it].startsWith(">") })))
                }
                "text" -> words(2)?.let { (from, body) -> texts.receive(from, body) }
                "call" -> words(1)?.let { calls.ring(it[0]) }
                "play" -> tracks(rest)?.let(media::play)
                "ring" -> RingMode.of(rest)?.let { audio.apply(PhoneSoundChange.Mode(it)) }
                else -> null
            }
            if (done == null) System.err.println("usage: notify <app> <title> <text> [; [>]<action>]... | text <from> <body> | call <number> | play <title> <artist> [; <title> <artist>]... | ring normal|vibrate|silent")
        }
    }
}

private val SEPARATOR = Regex("\\s+;\\s+")

/** The tracks of a `play` line's [rest], `<title> <artist>` each, split by ` ; `; null when one lacks either. */
fun tracks(rest: String): List<NowPlaying>? = rest.trim().split(SEPARATOR).map { it.split(Regex("\\s+"), 2) }
    .takeIf { all -> all.all { it.size == 2 && it.none(String::isEmpty) } }?.map { (title, artist) -> NowPlaying(title, artist) }
