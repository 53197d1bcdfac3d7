/*
 * What a device's hero shows beside its name besides its presence: its battery, the network it is
 * on, and badges for what it is doing with this device (showing its screen, shared with it, taking
 * a live update). The chip that carries the presence itself is here too.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import now.getlinked.battery.domain.Battery
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.PresenceTag

/**
 * A device's vitals: its [battery], the [network] it is on, whether it is [connected], whether it
 * takes a [liveUpdate], is [mirroring] its screen here or is [shared] with this device, when it
 * signed out ([signedOutAt], null while signed in), and whether its page shows controls.
 */
data class DeviceVitals(
    val battery: Battery? = null,
    val network: String? = null,
    val connected: Boolean = false,
    val liveUpdate: Boolean = false,
    val mirroring: Boolean = false,
    val shared: Boolean = false,
    val signedOutAt: Long? = null,
    val controlsShown: Boolean = false,
)

/**
 * The vitals in one line: the battery's level (a connected device's, or a signed-in one's last
 * known), the network, then a badge for each thing the device is doing here.
 */
@Composable
fun VitalsLine(vitals: DeviceVitals, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier.testTag("e2e:device.vitals"),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // A signed-out device's battery is stale, so it is left out.
        vitals.battery?.takeIf { vitals.signedOutAt == null }?.let { battery ->
            Text(
                text = if (battery.charging) "${battery.level}% ⚡" else "${battery.level}%",
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.testTag("e2e:device.battery"),
            )
        }
        vitals.network?.takeIf { vitals.connected }?.let { network ->
            Text(text = network, style = MaterialTheme.typography.labelMedium, maxLines = 1)
        }
        if (vitals.mirroring) FeatureBadge(Feature.Mirror, size = LinkSizes.featureBadgeSmall / 2)
        if (vitals.shared) FeatureBadge(Feature.ManyDevices, size = LinkSizes.featureBadgeSmall / 2)
        if (vitals.liveUpdate) FeatureBadge(Feature.Extend, size = LinkSizes.featureBadgeSmall / 2)
    }
}

/** The device's presence in a chip, with a spinner in front while it is [connecting]. */
@Composable
fun PresenceChip(presence: DevicePresence, connecting: Boolean, modifier: Modifier = Modifier) {
    Surface(
        modifier = modifier.testTag("e2e:hero.presence"),
        shape = LinkTheme.shapes.pill,
        color = LinkTheme.colors.heroPill,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = LinkTheme.spacing.s3, vertical = LinkTheme.spacing.s1),
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s1_5),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (connecting) CircularProgressIndicator(modifier = Modifier.size(12.dp), strokeWidth = 2.dp)
            PresenceTag(presence)
        }
    }
}
