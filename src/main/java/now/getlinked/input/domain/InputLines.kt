/*
 * The text form of input events on the pointer-input channel: one event per line, a short tag
 * then its fields separated by spaces. Text in a key event is URL-style escaped so it holds no
 * space or line end. Lines that do not parse are skipped.
 */
package now.getlinked.input.domain

import java.net.URLDecoder
import java.net.URLEncoder

/** Encodes input events as lines and back. */
object InputLines {

    fun encode(events: List<InputEvent>): ByteArray =
        events.joinToString("") { line(it) + "\n" }.encodeToByteArray()

    fun decode(body: ByteArray): List<InputEvent> =
        body.decodeToString().lineSequence().mapNotNull(::parse).toList()

    private fun line(event: InputEvent): String = when (event) {
        is InputEvent.Key -> buildString {
            append("K ${flag(event.down)} ${event.code} ${event.meta} ${event.text?.let(::escape) ?: "-"}")
            event.mac?.let { append(" ${it.code} ${it.flags}") }
        }
        is InputEvent.MacKeystroke -> "C ${flag(event.down)} ${event.code} ${event.flags}"
        is InputEvent.MacSystem -> "Y ${event.key.name} ${event.flags}"
        is InputEvent.Place -> "P ${event.x} ${event.y}"
        is InputEvent.Move -> "M ${event.dx} ${event.dy}"
        is InputEvent.Press -> "D ${event.button.name}"
        is InputEvent.Release -> "U ${event.button.name}"
        is InputEvent.Scroll -> "S ${event.dx} ${event.dy}"
        is InputEvent.Gesture -> "G ${event.kind.name} ${event.intensity}"
    }

    private fun parse(line: String): InputEvent? = runCatching {
        val parts = line.trim().split(' ')
        when (parts[0]) {
            "K" -> {
                val down = parts[1] == "1"
                val mac = if (parts.size >= 7) InputEvent.MacKeystroke(down, parts[5].toInt(), parts[6].toLong()) else null
                InputEvent.Key(down, parts[2].toInt(), parts[3].toInt(), parts[4].takeIf { it != "-" }?.let(::unescape), mac)
            }
            "C" -> InputEvent.MacKeystroke(parts[1] == "1", parts[2].toInt(), parts[3].toLong())
            "Y" -> InputEvent.MacSystem(MacSystemKey.valueOf(parts[1]), parts[2].toLong())
            "P" -> InputEvent.Place(parts[1].toFloat(), parts[2].toFloat())
            "M" -> InputEvent.Move(parts[1].toFloat(), parts[2].toFloat())
            "D" -> InputEvent.Press(MouseButton.valueOf(parts[1]))
            "U" -> InputEvent.Release(MouseButton.valueOf(parts[1]))
            "S" -> InputEvent.Scroll(parts[1].toFloat(), parts[2].toFloat())
            "G" -> InputEvent.Gesture(GestureKind.valueOf(parts[1]), parts[2].toFloat())
            else -> null
        }
    }.getOrNull()

    private fun flag(on: Boolean) = if (on) "1" else "0"

    private fun escape(text: String): String = URLEncoder.encode(text, Charsets.UTF_8).ifEmpty { "%" }.let { if (it == "-") "%2D" else it }

    private fun unescape(text: String): String = if (text == "%") "" else URLDecoder.decode(text, Charsets.UTF_8)
}
