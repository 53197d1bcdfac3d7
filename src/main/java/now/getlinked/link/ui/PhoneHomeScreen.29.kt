/*
 * Lays out the phone home screen as a flow of cards: a hero card built from the playing list, and
 * a devices card holding invites, this account's devices and peers. HomeContent splits and filters
 * its input lists once per composition and hands the pieces and callbacks down to the card
 * composables. The available width decides whether the hero gets a roomy layout. SkeletonCard is a
 * loading placeholder.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardFlow
import now.getlinked.designsystem.components.WidthClass
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.offline_footer
import org.jetbrains.compose.resources.stringResource

@Composable
private fun HomeContent(
    state: PhoneHomeUiState,
    onEvent: (PhoneHomeEvent) -> Unit,
    accountDevices: List<HomeDeviceState>,
    peers: List<HomeDeviceState>,
    onAndroidDevice: (String) -> Unit,
    extend: Map<HomeDeviceState, ExtendToAccountState>,
    onExtend: (HomeDeviceState) -> Unit,
    onGetMac: () -> Unit,
    onShareThisDevice: () -> Unit,
    offline: Boolean,
    onFindNearby: () -> Unit,
    playing: List<HomeContentDeviceState> = emptyList(),
    onPlaying: (String) -> Unit = {},
) {
    val spacing = LinkTheme.spacing
    // The entries flagged as this device go to here and all others to rows; partition keeps the
    // original order in both lists.
    val (here, rows) = accountDevices.partition { it.isThisDevice }
    // Only entries with the SharedWithMe origin are left out of heroes; every other origin stays.
    val heroes = playing.filter { it.origin != ContentDeviceOrigin.SharedWithMe }
    // True only when a SharedWithMe entry is also Connected; a shared entry in any other status
    // leaves this false.
    val anyShared = playing.any {
        it.origin == ContentDeviceOrigin.SharedWithMe && it.status == ContentDeviceStatus.Connected
    }
    // True when either list has at least one entry; it gates both the device list and the offline
    // footer.
    val listed = accountDevices.isNotEmpty() || peers.isNotEmpty()
    BoxWithConstraints {
        // Every width class except Compact counts as roomy.
        val roomy = WidthClass.of(maxWidth) != WidthClass.Compact
        // The devices card is dropped entirely when there is nothing to list and no invite pending.
        CardFlow(
            cards = listOfNotNull(
                { modifier ->
                    HomeContentHero(
                        spacing = spacing,
                        offline = offline,
                        heroes = heroes,
                        anyShared = anyShared,
                        onEvent = onEvent,
                        playing = playing,
                        state = state,
                        onGetMac = onGetMac,
                        onAndroidDevice = onAndroidDevice,
                        onPlaying = onPlaying,
                        extend = extend,
                        onExtend = onExtend,
                        roomy = roomy,
                        modifier = modifier,
                    )
                },
                if (listed || state.invites.invites.isNotEmpty()) {
                    { modifier ->
                        Column(modifier) {
                            // Invites render even when listed is false, because pending invites
                            // alone are enough to keep this card.
                            Invites(state, onEvent)
                            if (listed) {
                                AllDevices(here, rows, onEvent, peers, onAndroidDevice, onShareThisDevice, Modifier, onFindNearby)
                            }
                            // The footer needs a shown device list; a card holding only invites
                            // gets no offline footer even when offline.
                            if (listed && offline) {
                                Text(
                                    text = stringResource(Res.string.offline_footer),
                                    modifier = Modifier
                                        .padding(top = spacing.s3, start = spacing.s1, end = spacing.s1)
                                        .testTag("e2e:offline.footer"),
                                    style = MaterialTheme.typography.bodyMedium,
                                    color = LinkTheme.colors.text2,
                                )
                            }
                        }
                    }
                } else {
                    // listOfNotNull removes this null, so CardFlow then gets only the hero card.
                    null
                },
            ),
            gap = spacing.s4,
        )
    }
}

// Loading placeholder: announced once by its label, while the placeholder shapes inside stay silent.
@Composable
private fun SkeletonCard(label: String, modifier: Modifier = Modifier) {
    Column(modifier.semantics { contentDescription = label }) {
        Box(Modifier.clearAndSetSemantics { })
    }
}
