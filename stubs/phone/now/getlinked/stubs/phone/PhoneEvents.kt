/*
 * Stand-in for what reaches the phone from outside the app (stubs/): where there is no phone, the
 * phone app's start reads these events from its standard input, one line each, and hands each to
 * the stand-in it happens to, as the phone's OS would (the last word of a line takes the rest):
 *   notify <app> <title> <text>    an app posts a notification (PhoneNotifications.post)
 *   text <from> <body>             a text arrives (PhoneTexts.receive)
 *   call <number>                  a call rings (PhoneCalls.ring)
 *   play <title> <artist>          an app plays a track (PhoneMediaSession.play)
 *   ring normal|vibrate|silent     the ring mode changes (PhoneAudio.apply)
 * A line it cannot read prints the usage to stderr; the end of the input ends the reading only.
 */
package now.getlinked.stubs.phone

import java.io.InputStream
import java.util.concurrent.atomic.AtomicInteger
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
    val keys = AtomicInteger()
    thread(isDaemon = true, name = "phone-events") {
        input.bufferedReader().forEachLine { line ->
            val (event, rest) = (line.trim().split(Regex("\\s+"), 2) + "").let { it[0] to it[1] }
            fun words(n: Int) = rest.split(Regex("\\s+"), n).takeIf { it.size == n && it.none(String::isEmpty) }
            val done = when (event) {
                "notify" -> words(3)?.let { (app, title, text) ->
                    notifications.post(DeviceNotification(NotificationItem("n${keys.incrementAndGet()}", app, title = title, text = text, postedAt = System.currentTimeMillis())))
                }
                "text" -> words(2)?.let { (from, body) -> texts.receive(from, body) }
                "call" -> words(1)?.let { calls.ring(it[0]) }
                "play" -> words(2)?.let { (title, artist) -> media.play(listOf(NowPlaying(title, artist))) }
                "ring" -> RingMode.of(rest)?.let { audio.apply(PhoneSoundChange.Mode(it)) }
                else -> null
            }
            if (done == null) System.err.println("usage: notify <app> <title> <text> | text <from> <body> | call <number> | play <title> <artist> | ring normal|vibrate|silent")
        }
    }
}
