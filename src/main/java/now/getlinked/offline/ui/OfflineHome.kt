/*
 * The offline home: with no internet, the account's devices found nearby and connecting to one;
 * and, while online, the result of a search for devices nearby asked for from the home screen.
 */
package now.getlinked.offline.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.SegmentRow
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.nearby.domain.NearbyAccess
import now.getlinked.offline.domain.NearbySearch
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.find_nearby_online_found
import now.getlinked.ui.resources.find_nearby_online_works
import now.getlinked.ui.resources.offline_connect
import now.getlinked.ui.resources.offline_find_nearby
import now.getlinked.ui.resources.offline_footer
import now.getlinked.ui.resources.offline_found_many
import now.getlinked.ui.resources.offline_found_one
import now.getlinked.ui.resources.offline_nothing_found
import now.getlinked.ui.resources.offline_searching
import now.getlinked.ui.resources.offline_title
import now.getlinked.ui.resources.offline_walk_connecting
import now.getlinked.ui.resources.offline_walk_needs_bluetooth
import now.getlinked.ui.resources.offline_walk_try_again
import now.getlinked.ui.resources.offline_walk_turn_on
import now.getlinked.ui.resources.offline_walk_turn_on_bluetooth
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/** The events of the offline home, under the name the home screen gives them. */
typealias OfflineHomeEvent = OfflineEvent

/** The offline home: nothing while online ([state] null). */
@Composable
fun OfflineHome(state: OfflineHomeUiState?, onEvent: (OfflineEvent) -> Unit, modifier: Modifier = Modifier) {
    state ?: return
    Column(modifier.testTag("e2e:offline.home"), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
        Text(stringResource(Res.string.offline_title), style = MaterialTheme.typography.titleMedium)
        NearbyResult(state, onEvent)
        Text(stringResource(Res.string.offline_footer), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodySmall)
    }
}

/** A search for devices nearby asked for while online: what it found, and that online works too. */
@Composable
fun FindNearbyOnline(state: OfflineHomeUiState?, onEvent: (OfflineEvent) -> Unit, modifier: Modifier = Modifier) {
    state ?: return
    Column(modifier.testTag("e2e:offline.findNearby"), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
        if ((state.nearby.search as? NearbySearch.Found)?.peers?.isNotEmpty() == true) {
            Text(stringResource(Res.string.find_nearby_online_found), style = MaterialTheme.typography.titleSmall)
        }
        NearbyResult(state, onEvent)
        Text(stringResource(Res.string.find_nearby_online_works), color = LinkTheme.colors.text2, style = MaterialTheme.typography.bodySmall)
        PillButton(text = stringResource(Res.string.offline_walk_try_again), onClick = { onEvent(OfflineEvent.FindNearby) }, style = PillStyle.Quiet)
    }
}

/** The button that starts a search for devices nearby. */
@Composable
fun FindNearbyButton(onEvent: (OfflineEvent) -> Unit, modifier: Modifier = Modifier) {
    PillButton(
        text = stringResource(Res.string.offline_find_nearby),
        onClick = { onEvent(OfflineEvent.FindNearby) },
        modifier = modifier.testTag("e2e:offline.findNearbyButton"),
        style = PillStyle.Tonal,
    )
}

/** The search's state: searching, what must be fixed first, or the devices found and connecting to one. */
@Composable
private fun NearbyResult(state: OfflineHomeUiState, onEvent: (OfflineEvent) -> Unit) {
    when (val search = state.nearby.search) {
        NearbySearch.Searching -> Text(stringResource(Res.string.offline_searching), style = MaterialTheme.typography.bodyMedium)
        is NearbySearch.NeedsAccess -> Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
            Text(stringResource(Res.string.offline_walk_needs_bluetooth), style = MaterialTheme.typography.bodyMedium)
            PillButton(
                text = stringResource(if (search.access == NearbyAccess.BluetoothOff) Res.string.offline_walk_turn_on_bluetooth else Res.string.offline_walk_turn_on),
                onClick = { onEvent(OfflineEvent.FixAccess(search.access)) },
                style = PillStyle.Primary,
            )
        }
        is NearbySearch.Found -> {
            if (search.peers.isEmpty()) {
                Text(stringResource(Res.string.offline_nothing_found), style = MaterialTheme.typography.bodyMedium)
                FindNearbyButton(onEvent)
                return
            }
            SegmentedList(title = stringResource(if (search.peers.size == 1) Res.string.offline_found_one else Res.string.offline_found_many)) {
                search.peers.forEach { peer ->
                    val device = state.device(peer.value)
                    item { shape ->
                        val connecting = state.nearby.chosen == peer
                        SegmentRow(
                            shape,
                            title = device?.name ?: peer.value,
                            subtitle = if (connecting) stringResource(Res.string.offline_walk_connecting) else null,
                            onClick = { onEvent(OfflineEvent.Connect(peer.value)) },
                            leading = device?.let { { Image(painterResource(it.avatar), contentDescription = null, Modifier.size(24.dp)) } },
                            trailing = { Text(stringResource(Res.string.offline_connect), style = MaterialTheme.typography.labelLarge) },
                        )
                    }
                }
            }
        }
    }
}
