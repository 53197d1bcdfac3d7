package now.getlinked.phone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import now.getlinked.link.ui.PhoneHomeScreen
import now.getlinked.media.ui.PlayerSheet

/** The Devices tab: the home's cards, what the Macs play on them while it shows, and the Full player sheet. */
@Composable
internal fun DevicesTab(app: PhoneApp) {
    val home by app.home.state.collectAsState()
    val account by app.accountSheet.state.collectAsState()
    val peers by app.androidDevices.state.collectAsState()
    val playing by app.playingNow.players.collectAsState()
    val sheet by app.playingNow.sheet.collectAsState()
    DisposableEffect(app.playingNow) { onDispose(app.playingNow.looking()) }
    PhoneHomeScreen(
        home,
        app.home::onEvent,
        account = account,
        onAccountEvent = app.accountSheet::onEvent,
        accountDevices = account.devices,
        peers = peers,
        onPlan = app.navigator::showPlan,
        onAndroidDevice = app.androidDevices::onEvent,
        playing = playing,
        onPlaying = app.playingNow::onEvent,
    )
    sheet?.let { PlayerSheet(it, app.playingNow::onEvent) }
}
