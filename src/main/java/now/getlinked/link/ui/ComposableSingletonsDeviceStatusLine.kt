/*
 * Renders a preview gallery of device status rows, one for each presence, connection and
 * reach-note variant plus the local device's own status. The calls nest from the outside in:
 * clockProviderContent fixes LocalClock, then calls phonePreviewContent, which draws a Wallpaper
 * at phone preview width and passes it wallpaperContent as its content. The "last seen" timestamps
 * in the rows only render the same in every preview because this outer clock is fixed.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import now.getlinked.battery.domain.Battery
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.link.application.RowReachNote
import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.link.domain.ConnectionMedium
import now.getlinked.link.domain.ConnectionReach
import now.getlinked.link.domain.ReachFailure
import now.getlinked.link.domain.ReachForecast
import now.getlinked.link.domain.RelayTransport
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.presence.ui.FixedClock
import now.getlinked.presence.ui.LocalClock
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.device_status_extending
import now.getlinked.ui.resources.sharing_guest_paused

import org.jetbrains.compose.resources.stringResource

/**
 * Each composable lambda is stored once in a val of this object, so the same instance is reused
 * every time a caller reads it.
 */
internal object ComposableSingletonsDeviceStatusLine {
    // Sample rows covering each presence, connection and reach-note variant.
    val wallpaperContent: @Composable BoxScope.() -> Unit = {
        Column(
            modifier = Modifier.padding(LinkTheme.spacing.s4),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            horizontalAlignment = Alignment.Start,
        ) {
            // Local Wi-Fi row with a battery that is not charging.
            DeviceStatusLine(
                presence = DevicePresence.Connected,
                connection =
                    ConnectionLabel(
                        medium = ConnectionMedium.WiFi,
                        reach = ConnectionReach.Local,
                    ),
                battery = Battery(level = 64, charging = false),
            )
            // USB row with no battery, showing sharing text from a string resource tinted with the
            // theme's primary colour.
            DeviceStatusLine(
                presence = DevicePresence.Connected,
                connection =
                    ConnectionLabel(
                        medium = ConnectionMedium.Usb,
                        reach = ConnectionReach.Local,
                    ),
                sharing = stringResource(Res.string.device_status_extending),
                sharingTint = MaterialTheme.colorScheme.primary,
            )
            // Loops over RelayTransport.entries, so each new enum entry automatically gets its own
            // cellular relay row with no edit here.
            for (transport in RelayTransport.entries) {
                DeviceStatusLine(
                    presence = DevicePresence.Connected,
                    connection =
                        ConnectionLabel(
                            medium = ConnectionMedium.Cellular,
                            reach = ConnectionReach.Relay,
                            transport = transport,
                        ),
                    battery = Battery(level = 64, charging = false),
                )
            }
            // Passes null as the note explicitly, to show an Online row with no reach note.
            DeviceStatusLine(presence = DevicePresence.Online, note = null)
            DeviceStatusLine(
                presence = DevicePresence.LastSeen(1762030800000L),
                note = RowReachNote.Failed(ReachFailure.AwakeNoAnswer),
            )
            // Limited note with the SameNetworkOnly forecast, reason RelayOff and its boolean
            // argument set to true.
            DeviceStatusLine(
                presence = DevicePresence.Online,
                note = RowReachNote.Limited(
                    ReachForecast.SameNetworkOnly(ReachForecast.SameNetworkOnly.Why.RelayOff, true),
                ),
            )
            DeviceStatusLine(
                presence = DevicePresence.Online,
                sharing = stringResource(Res.string.sharing_guest_paused),
            )
            // This LastSeen value is 60,000 below the fixed clock value, the smallest gap among
            // the samples.
            DeviceStatusLine(
                presence = DevicePresence.LastSeen(1762041540000L),
                note = RowReachNote.Limited(
                    ReachForecast.Unavailable(ReachForecast.Unavailable.Why.SharePaused),
                ),
            )
            DeviceStatusLine(
                presence = DevicePresence.Online,
                note = RowReachNote.Connecting,
            )
            DeviceStatusLine(
                presence = DevicePresence.LastSeen(1762030800000L),
                note = RowReachNote.OpenLink(deviceName = "Jordan's iPhone"),
            )
            DeviceStatusLine(
                presence = DevicePresence.Unknown,
                note = RowReachNote.OpenLink(deviceName = "Jordan's iPad"),
            )
            // Literal sharing text, not a resource, shown with the warning tint and
            // sharingInProgress set to false.
            DeviceStatusLine(
                presence = DevicePresence.Connected,
                sharing = "Couldn't show the display on Galaxy Tab S9",
                sharingTint = LinkTheme.colors.warning,
                sharingInProgress = false,
            )
            // Passes only a presence, so every other parameter keeps its default.
            DeviceStatusLine(presence = DevicePresence.Nearby)
            DeviceStatusLine(presence = DevicePresence.Unknown)
            ThisDeviceStatus()
        }
    }

    /**
     * Limits the width to LinkSizes.phonePreviewWidth so the rows lay out as they would on a
     * phone.
     */
    val phonePreviewContent: @Composable () -> Unit =
        @Composable {
            Wallpaper(
                modifier = Modifier.width(LinkSizes.phonePreviewWidth),
                content = wallpaperContent,
            )
        }

    // Pins the clock so "last seen" labels render the same in every preview.
    val clockProviderContent: @Composable () -> Unit =
        @Composable {
            // The LastSeen samples above are measured against this fixed value, which is larger
            // than every one of them.
            CompositionLocalProvider(LocalClock provides FixedClock(1762041600000L)) {
                phonePreviewContent()
            }
        }
}
