/*
 * Renders an Android device as a home-screen hero card, along with two small reusable pieces: a
 * paused status line and a circular lock badge. AndroidDeviceHero reads the current time and
 * connectivity, derives presence from the device, and hands the name, art, colors, busy flag and
 * slot content to DeviceHeroCard. Every user interaction leaves through onEvent, such as opening
 * the device by its id. A single flag, paused, drives the presence, the status line and the colors
 * together.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.designsystem.resources.ic_pause
import now.getlinked.link.application.UseState
import now.getlinked.presence.ui.rememberInternet
import now.getlinked.presence.ui.rememberNow
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.sharing_guest_paused
import org.jetbrains.compose.resources.stringResource

/**
 * The corner slot defaults to owner-based content only when device.owner is non-null. Passing null
 * removes the corner even for an owned device.
 */
@Composable
fun AndroidDeviceHero(
    device: AndroidDeviceUiState,
    onEvent: (AndroidDeviceEvent) -> Unit,
    modifier: Modifier = Modifier,
    corner: (@Composable () -> Unit)? = device.owner?.let { owner ->
        @Composable { androidDeviceHeroCornerContent(owner, device) }
    },
) {
    val palette = MaterialTheme.colorScheme
    // Both values are passed into device.presence. That result is then dropped to null whenever
    // the device is paused.
    val now = rememberNow()
    val internet = rememberInternet()
    // Presence is hidden while the device is paused.
    val presence = device.presence(now, internet).takeIf { !device.paused }
    // Busy is true when a stage is set, use is Connecting, or reconnecting is true. For example,
    // stage null with use Connecting still shows busy. Paused swaps the primary container tint and
    // glyph color for neutral surface colors.
    DeviceHeroCard(
        presence = presence,
        name = device.name,
        art = { artModifier -> androidDeviceHeroArt(device, artModifier) },
        onOpen = { onEvent(AndroidDeviceEvent.Open(device.id)) },
        modifier = modifier.testTag("e2e:home.androidDevice"),
        statusLabel = if (device.paused) { { PausedLine() } } else null,
        artTint = if (device.paused) palette.surfaceContainer else LinkTheme.colors.primaryContainer,
        glyphColor = if (device.paused) palette.onSurface else LinkTheme.colors.onPrimaryContainer,
        corner = corner,
        testTag = device.id,
        busy = device.stage != null || device.use == UseState.Connecting || device.reconnecting,
        actions = { androidDeviceHeroActions(device, onEvent) },
    )
}

@Composable
fun PausedLine() {
    val spacing = LinkTheme.spacing
    Row(horizontalArrangement = Arrangement.spacedBy(spacing.s1_5), verticalAlignment = Alignment.CenterVertically) {
        // The icon is decorative, with a null description, because the text beside it carries the
        // paused state.
        Icon(painter = painterResource(DesignSystemRes.drawable.ic_pause), contentDescription = null, modifier = Modifier.size(spacing.s4))
        Text(stringResource(Res.string.sharing_guest_paused), style = MaterialTheme.typography.labelLarge)
    }
}

@Composable
fun LockBadge(modifier: Modifier = Modifier) {
    val spacing = LinkTheme.spacing
    Surface(
        modifier = modifier.size(spacing.s5),
        shape = CircleShape,
        color = MaterialTheme.colorScheme.surfaceContainerHighest,
        contentColor = MaterialTheme.colorScheme.onSurfaceVariant,
        content = {
            Box(contentAlignment = Alignment.Center) {
                // The lock icon is decorative, with a null description, so any accessible label
                // has to come from the caller's modifier.
                Icon(painter = painterResource(DesignSystemRes.drawable.ic_lock), contentDescription = null, modifier = Modifier.size(12.dp))
            }
        },
    )
}
