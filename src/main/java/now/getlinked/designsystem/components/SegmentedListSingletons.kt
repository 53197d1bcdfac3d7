/*
 * Builds the rows, badges, trailing slots and full page of a segmented-list demo as composable
 * lambda values on one object, created once when the object is first accessed. Each row lambda
 * takes a Shape from the SegmentedList that hosts it, so the list picks the shape and the row
 * fixes title, subtitle and slots. Row lambdas pull in the small slot lambdas defined just above
 * them, and wallpaperContent stacks all rows into sections followed by two centred actions.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_bell
import now.getlinked.designsystem.resources.ic_link

/**
 * Static composable slots in [SegmentedListSample], hoisted to cached [object] vals so the per-row
 * closures and trailing/prefix slots are not re-allocated on every sample recomposition.
 */
internal object SegmentedListSingletons {
    val featureBadgeNotifications: @Composable () -> Unit = {
        FeatureBadge(feature = Feature.Notifications, size = LinkSizes.featureBadgeSmall)
    }
    /**
     * The no-op change callback is remembered, so the row gets the same lambda instance on each
     * recomposition; it ignores the new value, so the switch always stays checked.
     */
    val notificationsSwitchRow: @Composable (Shape) -> Unit = { shape ->
        SegmentSwitchRow(
            shape = shape,
            title = "Notifications",
            subtitle = "From 12 apps",
            checked = true,
            onCheckedChange = remember { { _ -> } },
            titleAccessoryContent = featureBadgeNotifications,
        )
    }
    val featureBadgeCalls: @Composable () -> Unit = {
        FeatureBadge(feature = Feature.Calls, size = LinkSizes.featureBadgeSmall)
    }
    /**
     * Same pattern as the notifications row, but fixed at checked = false because the callback
     * never updates any state.
     */
    val callsSwitchRow: @Composable (Shape) -> Unit = { shape ->
        SegmentSwitchRow(
            shape = shape,
            title = "Calls",
            subtitle = "Answer on the Mac",
            checked = false,
            onCheckedChange = remember { { _ -> } },
            titleAccessoryContent = featureBadgeCalls,
        )
    }
    /**
     * minimumInteractiveComponentSize pads this small-control pill out to the Material minimum
     * touch target, since it sits in a section header rather than in a row.
     */
    val findNearbyButton: @Composable () -> Unit = {
        PillButton(
            text = "Find nearby",
            onClick = remember { {} },
            modifier = Modifier.minimumInteractiveComponentSize(),
            style = PillStyle.Quiet,
            size = LinkTheme.density.smallControl,
        )
    }
    /**
     * Used as the trailing slot of nearbyRow; chevronTrailing below draws the same Chevron for
     * connectionRow.
     */
    val chevron: @Composable () -> Unit = { Chevron() }
    val nearbyRow: @Composable (Shape) -> Unit = { shape ->
        SegmentRow(
            shape = shape,
            title = "Pixel 10 Pro Fold",
            subtitle = "Nearby",
            onClick = remember { {} },
            trailing = chevron,
        )
    }
    /**
     * painterResource runs inside the composition, so the icon is resolved when the tile composes,
     * not when the object is created.
     */
    val linkIconTile: @Composable () -> Unit = {
        IconTile(painter = painterResource(Res.drawable.ic_link))
    }
    val chevronTrailing: @Composable () -> Unit = { Chevron() }
    val connectionRow: @Composable (Shape) -> Unit = { shape ->
        SegmentRow(
            shape = shape,
            title = "Connection",
            subtitle = "Connect automatically",
            onClick = remember { {} },
            leading = linkIconTile,
            trailing = chevronTrailing,
        )
    }
    val bellIconTile: @Composable () -> Unit = {
        IconTile(painter = painterResource(Res.drawable.ic_bell))
    }
    /**
     * Static trailing text; it reads no state, so it shows "On" whatever the notifications switch
     * holds.
     */
    val rowValueOn: @Composable () -> Unit = { RowValue(text = "On") }
    val notificationsRow: @Composable (Shape) -> Unit = { shape ->
        SegmentRow(
            shape = shape,
            title = "Notifications",
            subtitle = "What reaches the Mac",
            onClick = remember { {} },
            leading = bellIconTile,
            trailing = rowValueOn,
        )
    }
    val externalLinkIcon: @Composable () -> Unit = { ExternalLink() }
    val inGooglePlayRow: @Composable (Shape) -> Unit = { shape ->
        SegmentRow(
            shape = shape,
            title = "Manage or stop renewal",
            subtitle = "In Google Play",
            onClick = remember { {} },
            trailing = externalLinkIcon,
        )
    }
    /**
     * The BoxScope receiver lets a caller drop this straight into a Box; the Column puts s4
     * spacing between each section and the trailing actions.
     */
    val wallpaperContent: @Composable BoxScope.() -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
            horizontalAlignment = Alignment.Start,
        ) {
            // Sample sections: shared features, devices, an unheaded group of rows, then the
            // account actions.
            SegmentedList(header = "Shared with this Mac") {
                // Items render in call order, and each gets its Shape from this SegmentedList when
                // it composes.
                item(content = notificationsSwitchRow)
                item(content = callsSwitchRow)
            }
            // findNearbyButton fills the header's trailing slot next to the "Devices" title.
            SegmentedList(header = "Devices", trailing = findNearbyButton) {
                item(content = nearbyRow)
            }
            // Without a header argument, these three rows form a group with no title above them.
            SegmentedList {
                item(content = connectionRow)
                item(content = notificationsRow)
                item(content = inGooglePlayRow)
            }

            // fillMaxWidth together with Center alignment centres the danger button across the
            // column's full width.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                DangerTextButton(
                    text = "Delete account\u2026",
                    onClick = remember { {} },
                )
            }

            // Sign out as a quiet text action, centred.
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                // The action fills the width, while the surrounding Box still centres it.
                TextAction(
                    text = "Sign out\u2026",
                    onClick = remember { {} },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
    /**
     * Wraps SegmentedListSample as a lambda value, so callers can pass it as a slot without
     * writing a new closure.
     */
    val sampleSegmentedList: @Composable () -> Unit = { SegmentedListSample() }
}
