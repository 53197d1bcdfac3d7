/*
 * Renders the phone home screen body in Compose. HomeContent first asks homeHeroes for heroes from
 * the state and peers. With none, it shows the empty layout and returns early. Otherwise it
 * derives the carousel heroes, a shared flag, this-device rows and ordered device rows, and passes
 * them all to HomeContentBody. Every user action leaves through the callback parameters, with home
 * events going through onEvent.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.account.ui.AccountDeviceStatus
import now.getlinked.designsystem.LinkText
import now.getlinked.designsystem.LinkTheme
import now.getlinked.display.domain.ExtendAvailability
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.media.ui.PlayingNowEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.connect_help_open
import now.getlinked.ui.resources.home_connect_card_title
import now.getlinked.ui.resources.home_connect_first_card_title
import org.jetbrains.compose.resources.stringResource

/**
 * The home body. With no heroes it shows the paused note, the invites, a skeleton card and the
 * no-devices text; otherwise it shows the paused note and the carousel with the device list.
 */
@Composable
private fun HomeContent(state: PhoneHomeUiState, onEvent: (PhoneHomeEvent) -> Unit, accountDevices: List<AccountDeviceRow>, peers: List<AndroidDeviceUiState>, onAndroidDevice: (AndroidDeviceEvent) -> Unit, extend: Map<String, ExtendAvailability>, onExtend: (String) -> Unit, onGetMac: () -> Unit, onShareThisDevice: () -> Unit, offline: Boolean = false, onFindNearby: (() -> Unit)? = null, playing: List<MediaPlayerUiState> = emptyList(), onPlaying: (PlayingNowEvent) -> Unit = remember { { } }) {
    val spacing = LinkTheme.spacing
    val all = homeHeroes(state, peers)
    if (all.isEmpty()) {
        PausedNote(state, onEvent)
        Invites(state, onEvent)
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
            // remember(onEvent) keeps the same help lambda across recompositions until onEvent
            // changes, so SkeletonCard gets a stable onHelp that sends OpenConnectHelp.
            SkeletonCard(shared = false, onHelp = remember(onEvent) { { onEvent(PhoneHomeEvent.OpenConnectHelp) } })
            NoDevicesWords()
        }
        // Returning here stops the populated path below from also composing, which would otherwise
        // show PausedNote a second time.
        return
    }
    // The carousel hero list is built from all heroes and then passed with the playing list and
    // state.focus to playingFirst.
    val heroes = playingFirst(carouselHeroes(all), playing, state.focus)
    // True when at least one peer has a non-null owner; peers whose owners are all null give
    // false.
    val anyShared = peers.any { it.owner != null }
    // Keeps only account rows whose state is ThisDevice; this may be empty.
    val here = accountDevices.filter { it.state == AccountDeviceStatus.ThisDevice }
    val rows = rememberShownOrder(homeDeviceRows(state, accountDevices, peers), true)
    // One entry in either list is enough to make listed true, so this device alone counts as a
    // listed device.
    val listed = here.isNotEmpty() || rows.isNotEmpty()
    PausedNote(state, onEvent)
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        HomeContentBody(listed, state, spacing, offline, heroes, anyShared, onEvent, playing, onGetMac, onAndroidDevice, onPlaying, extend, onExtend, here, rows, peers, onShareThisDevice, onFindNearby)
    }
}

/**
 * The card shown when nothing is connected; tapping it opens the connect help.
 */
@Composable
private fun SkeletonCard(shared: Boolean, onHelp: () -> Unit) {
    val shape = LinkTheme.shapes.deviceHero
    // The same label serves as the accessibility description and the second visible line, so
    // screen readers announce the help action rather than the headline.
    val label = stringResource(Res.string.connect_help_open)
    Surface(modifier = Modifier.fillMaxWidth().deviceMorph("connect-help", false).semantics {
        contentDescription = label
        role = Role.Button
    }.testTag("e2e:home.nothingConnected"), onClick = onHelp, shape = shape, color = LinkTheme.colors.surfaceLow, contentColor = LinkTheme.colors.onSurface) {
        Column(Modifier.padding(LinkTheme.spacing.s5), verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
            // The only call in this file passes shared = false, so the first-connect title shows.
            LinkText(text = stringResource(if (shared) Res.string.home_connect_card_title else Res.string.home_connect_first_card_title), style = LinkTheme.typography.headline, color = LinkTheme.colors.onSurface)
            LinkText(text = stringResource(Res.string.connect_help_open), style = LinkTheme.typography.button, color = LinkTheme.colors.brandAccent)
        }
    }
}
