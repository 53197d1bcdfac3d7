/*
 * Helpers for a phone device page. TileItem turns one TileSpec into a DeviceTile. The small
 * forwarders wrap a Boolean toggle in the matching PhoneHomeEvent. The badge helpers call the
 * caller's badge composable with a fixed Feature.
 */
package now.getlinked.link.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.components.getIcon
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_pro
import org.jetbrains.compose.resources.stringResource

/** Render one tile spec. */
@Composable
private fun TileItem(tiles: List<TileSpec>, index: Int, modifier: Modifier) {
    // The index must be within 0 until tiles.size; any other value makes the list lookup throw.
    val tile = tiles[index]
    // A null tag makes the test tag fall back to the feature name, so a Calls tile with no tag
    // gets "e2e:macPage.tile.Calls". A null icon falls back to getIcon(feature). The Pro label is
    // added only when pro is true.
    DeviceTile(
        feature = tile.feature,
        label = tile.label,
        state = tile.state,
        enabled = tile.enabled,
        onClick = tile.onClick,
        modifier = modifier.testTag("e2e:macPage.tile.${tile.tag ?: tile.feature.name}"),
        icon = tile.icon ?: getIcon(tile.feature),
        busyOverride = tile.busy,
        trailing = if (tile.pro) {{ Text(stringResource(Res.string.action_pro)) }} else null,
    )
}

/** Forward the Calls segment toggle. */
private fun cardCallsChanged(onEvent: (PhoneHomeEvent) -> Unit, it: Boolean) = onEvent(PhoneHomeEvent.CallsChanged(it))

/** Trailing badge of the Calls row. */
@Composable
private fun cardCallsBadge(badge: @Composable (Feature) -> Unit) = badge(Feature.Calls)

/** Trailing badge of the Texts row. */
@Composable
private fun cardTextsBadge(badge: @Composable (Feature) -> Unit) = badge(Feature.Texts)

/** Forward the Screen segment toggle. */
private fun cardShareScreenChanged(onEvent: (PhoneHomeEvent) -> Unit, it: Boolean) =
    onEvent(PhoneHomeEvent.ShareScreenChanged(it))

/** Forward the Clipboard segment toggle. */
private fun cardSyncClipboardChanged(onEvent: (PhoneHomeEvent) -> Unit, it: Boolean) =
    onEvent(PhoneHomeEvent.SyncClipboardChanged(it))

/** Trailing badge of the Clipboard row. */
@Composable
private fun cardClipboardBadge(badge: @Composable (Feature) -> Unit) = badge(Feature.Clipboard)
