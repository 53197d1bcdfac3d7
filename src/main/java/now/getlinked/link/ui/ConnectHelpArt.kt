/*
 * Placeholder art for the connection help page: the packet each way of finding a Mac sends, and the
 * picture of a phone with no Mac yet. One plain shape each, in its own colour, with no words.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/** The packets the help page pictures, one for each way a Mac is found. */
enum class ConnectProtocol(internal val colour: Color) {
    lanDiscovery(Color(0xFF3D7BE0)),
    nearbyDiscovery(Color(0xFF2EA86B)),
    byHand(Color(0xFFE0A33D)),
    whenAway(Color(0xFF9B5DE0)),
}

/** A picture of [packet]: a coloured band. */
@Composable
fun IcdIllustration(packet: ConnectProtocol, modifier: Modifier = Modifier) {
    Box(modifier.fillMaxWidth().aspectRatio(4f).background(packet.colour, RoundedCornerShape(12)))
}

/** A phone with no Mac linked yet: a grey disc. */
@Composable
fun NoMacArt(modifier: Modifier = Modifier) {
    Box(modifier.aspectRatio(1f).background(Color(0xFF8A8F99), CircleShape))
}
