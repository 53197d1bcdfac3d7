package now.getlinked.connection.ui

import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.label_cellular
import now.getlinked.ui.resources.label_direct
import now.getlinked.ui.resources.label_ethernet
import now.getlinked.ui.resources.label_hotspot
import now.getlinked.ui.resources.label_local
import now.getlinked.ui.resources.label_offline
import now.getlinked.ui.resources.label_relay
import now.getlinked.ui.resources.label_relay_over
import now.getlinked.ui.resources.label_remote
import now.getlinked.ui.resources.label_usb
import now.getlinked.ui.resources.label_wifi
import org.jetbrains.compose.resources.stringResource

/** How a device is connected, in a word or two: "Wi-Fi", "USB", "Relay over Mobile data", "Offline". */
@Composable
fun ConnectionTag(
    label: ConnectionLabel,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    style: TextStyle = LocalTextStyle.current,
) {
    Text(
        text = label.text(),
        modifier = modifier,
        color = color,
        style = style,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/** The words for [this] label. */
@Composable
fun ConnectionLabel.text(): String {
    if (offline) return stringResource(Res.string.label_offline)
    val over = medium?.let { it.text() }
    return when (reach) {
        null -> over ?: stringResource(Res.string.label_offline)
        ConnectionReach.Local -> over ?: stringResource(Res.string.label_local)
        ConnectionReach.Direct -> stringResource(Res.string.label_direct)
        ConnectionReach.Remote -> stringResource(Res.string.label_remote)
        ConnectionReach.Relay ->
            if (over != null) stringResource(Res.string.label_relay_over, over) else stringResource(Res.string.label_relay)
    }
}

@Composable
private fun ConnectionMedium.text(): String = stringResource(
    when (this) {
        ConnectionMedium.WiFi -> Res.string.label_wifi
        ConnectionMedium.Hotspot -> Res.string.label_hotspot
        ConnectionMedium.Cellular -> Res.string.label_cellular
        ConnectionMedium.Ethernet -> Res.string.label_ethernet
        ConnectionMedium.Usb -> Res.string.label_usb
    },
)
