/*
 * Holds fixed composable lambdas that render sample states of the connect control: device footers,
 * working pills, way menus, a split pill with its open menu, and galleries of icons and badges.
 * Each lambda is stored once in a val, so every caller reuses the same instance instead of
 * building a new one per composition. A few lambdas are slot content for others: the way-menu
 * column fills a Surface in the Mac sample, and three FlowRow bodies are composed by the gallery
 * lambda. The referenced vals are read only when the outer lambda runs. All data is hard-coded and
 * every callback is a no-op, so nothing reacts to taps.
 */
package now.getlinked.link.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import now.getlinked.battery.domain.Battery
import now.getlinked.connection.ui.getDrawable
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_error
import now.getlinked.link.domain.ConnectStage
import now.getlinked.link.domain.ConnectionIcon
import now.getlinked.link.domain.LiveLink
import now.getlinked.link.domain.PillStage
import now.getlinked.link.domain.StageIcon

// Shared composable lambdas used as slot content by the connect-control samples.
internal object `ComposableSingletons$ConnectControlKt` {
    /**
     * Its receiver and parameter fit the content slot of AnimatedContent keyed on a PillStage. The
     * lambda draws the stage it is handed rather than a captured one, so during a transition the
     * outgoing and incoming stages each render their own StageLine at the connect-icon size.
     */
    internal val `lambda$1606612570`: @Composable AnimatedContentScope.(PillStage) -> Unit
        = { shown ->

        StageLine(shown, iconSize = LinkSizes.connectIcon)
    }


    /**
     * Emits one DeviceFoot per state with no layout of its own, so the caller's container decides
     * how the footers stack. Every sample shares the device name and no-op callbacks, so only the
     * extra arguments tell them apart. These cover the idle picker with relay disabled and hotspot
     * preselected, the in-progress Lan and Relay stages, software mode, and connected links over
     * each label. They also cover connection-icon overrides, degraded, expanded and
     * offline-with-retry. liveLink is a provider lambda, so a LiveLink value is built only when
     * DeviceFoot invokes it.
     */
    internal val `lambda$-1342424409`: @Composable () -> Unit
        = {

        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = false,
            onConnect = {},
            onDisconnect = {},
            ways = PillSamples.ways,
            disabledWays = setOf(ConnectWay.UseRelay),
            selectedWay = ConnectWay.JoinHotspot,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = false,
            onConnect = {},
            onDisconnect = {},
            onCancel = {},
            stage = ConnectStage.Lan,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = false,
            onConnect = {},
            onDisconnect = {},
            onCancel = {},
            software = true,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = false,
            onConnect = {},
            onDisconnect = {},
            onCancel = {},
            stage = ConnectStage.Relay,
            protectedOnly = true,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = true,
            onConnect = {},
            onDisconnect = {},
            label = PillSamples.usb,
            liveLink = { LiveLink(2, 3.82e7) },
            ways = PillSamples.ways,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = true,
            onConnect = {},
            onDisconnect = {},
            label = PillSamples.wifi,
            liveLink = { LiveLink(8, 2.4e6) },
            ways = PillSamples.ways,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = true,
            onConnect = {},
            onDisconnect = {},
            label = PillSamples.relay,
            liveLink = { LiveLink(64, 640000.0) },
            protectedOnly = true,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = true,
            onConnect = {},
            onDisconnect = {},
            label = PillSamples.relayTls,
            liveLink = { LiveLink(118, 310000.0) },
            protectedOnly = true,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = true,
            onConnect = {},
            onDisconnect = {},
            label = PillSamples.wifi,
            connectionIcon = ConnectionIcon.Usb,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = true,
            onConnect = {},
            onDisconnect = {},
            label = PillSamples.wifi,
            connectionIcon = ConnectionIcon.P2p,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = true,
            onConnect = {},
            onDisconnect = {},
            label = PillSamples.wifi,
            degraded = true,
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = false,
            onConnect = {},
            onDisconnect = {},
            expanded = true,
            ways = PillSamples.ways,
            disabledWays = setOf(ConnectWay.UseRelay),
        )
        DeviceFoot(
            kind = ConnectKind.Device,
            deviceName = "Galaxy Tab S9",
            connected = false,
            onConnect = {},
            onDisconnect = {},
            offline = true,
            onRetry = {},
        )
    }


    /**
     * Walks every PillStage entry, so a new stage gets a sample row without edits here. For a
     * cancellable stage, `{}.takeIf` returns the no-op lambda. Otherwise it returns null, and
     * WorkingPill receives no cancel handler at all.
     */
    internal val `lambda$-912530087`: @Composable () -> Unit
        = {

        // Only cancellable stages get a cancel action.
        PillStage.entries.forEach { stage ->
            WorkingPill(
                stage = stage,
                onCancel = {}.takeIf { stage.cancellable },
            )
        }
    }


    /**
     * Width IntrinsicSize.Max makes the column exactly as wide as its widest WayItem needs. It
     * does not take the full width offered by the surrounding Box, so the menu panel hugs its
     * longest option.
     */
    internal val `lambda$-2102467091`: @Composable () -> Unit
        = {

        Column(
            modifier = Modifier
                .padding(vertical = LinkTheme.spacing.s2)
                .width(IntrinsicSize.Max),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Each way gets flags from equality checks: UseRelay sets only relay, and JoinHotspot
            // sets only lan. Any other way in PillSamples.ways gets both flags false.
            PillSamples.ways.forEach { option ->
                WayItem(
                    option = option,
                    relay = option == ConnectWay.UseRelay,
                    lan = option == ConnectWay.JoinHotspot,
                    onClick = {},
                )
            }
        }
    }


    /**
     * Shows the Mac variant twice with matching way settings, relay disabled and hotspot selected,
     * once as a footer and once as a standalone split pill. That pairing lets both forms be
     * compared. The split pill carries a test tag so UI tests can locate it, and it is marked
     * secured.
     */
    internal val `lambda$-486954898`: @Composable () -> Unit
        = {

        DeviceFoot(
            kind = ConnectKind.Mac,
            deviceName = "Studio MacBook Pro",
            connected = false,
            onConnect = {},
            onDisconnect = {},
            ways = PillSamples.ways,
            disabledWays = setOf(ConnectWay.UseRelay),
            selectedWay = ConnectWay.JoinHotspot,
        )
        ConnectSplitPill(
            kind = ConnectKind.Mac,
            deviceName = "Studio MacBook Pro",
            connected = false,
            menuGroupA = PillSamples.ways,
            disabledWays = setOf(ConnectWay.UseRelay),
            selectedWay = ConnectWay.JoinHotspot,
            testTag = "e2e:home.connect",
            onMain = {},
            onWay = {},
            secured = true,
        )
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = androidx.compose.ui.Alignment.TopEnd) {
            // The open split-pill menu panel.
            Surface(
                shape = LinkTheme.shapes.md,
                color = MaterialTheme.colorScheme.surfaceContainer,
                contentColor = MaterialTheme.colorScheme.onSurface,
                content = `lambda$-2102467091`,
            )
        }
    }


    /**
     * Draws one RouteIcon for every StageIcon entry in declaration order, so the FlowRow wraps
     * them into as many lines as the width requires.
     */
    internal val `lambda$228617786`: @Composable FlowRowScope.() -> Unit = {

        StageIcon.entries.forEach { stageIcon ->
            RouteIcon(
                stageIcon = stageIcon,
            )
        }
    }

    /**
     * Draws every ConnectionIcon through its getDrawable mapping, then adds the disconnect and
     * error icons. All are at the action-tile size. The null contentDescription marks them as
     * decorative, so accessibility services skip them.
     */
    internal val `lambda$-1163531727`: @Composable FlowRowScope.() -> Unit = {

        ConnectionIcon.entries.forEach { connectionIcon ->
            Icon(
                painter = painterResource(connectionIcon.getDrawable()),
                contentDescription = null,
                modifier = Modifier.Companion.size(LinkSizes.actionTileIcon),
            )
        }
        Icon(
            painter = painterResource(disconnectIcon),
            contentDescription = null,
            modifier = Modifier.Companion.size(LinkSizes.actionTileIcon),
        )
        Icon(
            painter = painterResource(Res.drawable.ic_error),
            contentDescription = null,
            modifier = Modifier.Companion.size(LinkSizes.actionTileIcon),
        )
    }

    /**
     * Places two small feature badges beside a vitals line. The vitals show a battery at level 76
     * while charging, with mirroring and sharing both on, so every vitals indicator appears at
     * once.
     */
    internal val `lambda$766699122`: @Composable FlowRowScope.() -> Unit = {

        FeatureBadge(
            feature = Feature.SendFiles,
            size = LinkSizes.featureBadgeSmall,
        )
        FeatureBadge(
            feature = Feature.Mirror,
            size = LinkSizes.featureBadgeSmall,
        )
        VitalsLine(
            vitals = DeviceVitals(
                battery = Battery(
                    level = 76,
                    charging = true,
                ),
                mirroring = true,
                shared = true,
            ),
        )
    }

    /**
     * Stacks the three galleries in the caller's layout. The first two space items by s3 on both
     * axes. The third sets only horizontal s2 spacing, so if its badges and vitals wrap, the lines
     * sit with FlowRow's default top arrangement and no gap between them.
     */
    internal val `lambda$-2047509803`: @Composable () -> Unit
        = {

        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            content = `lambda$228617786`,
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3),
            content = `lambda$-1163531727`,
        )
        FlowRow(
            horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
            content = `lambda$766699122`,
        )
    }

}
