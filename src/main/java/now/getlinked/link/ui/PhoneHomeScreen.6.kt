/*
 * Renders the home screen's hero slot, where a HomeHero is shown either as an Android device view
 * or as a Mac card. When a media player state is supplied, the device view is handed to
 * HeroMediaStack along with the player, a mini device view and a flip flag, so the hero can switch
 * between device and media. The flip flag lives in state remembered per hero id, so a new hero
 * starts unflipped. User actions are turned into PhoneHomeEvent or AndroidDeviceEvent callbacks.
 */
package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import now.getlinked.media.ui.MediaPlayerUiState
import now.getlinked.media.ui.PlayingNowEvent

@Composable
private fun HeroCard(
    hero: HomeHero,
    onEvent: (PhoneHomeEvent) -> Unit,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    modifier: Modifier,
    player: MediaPlayerUiState? = null,
    onPlaying: (PlayingNowEvent) -> Unit = {},
) {
    // Without a player there is nothing to flip, so the plain device hero is drawn and no flip
    // state is created.
    if (player == null) {
        DeviceHero(hero, onEvent, onAndroidDevice, modifier)
        return
    }

    // Flip state, reset whenever the hero's id changes.
    val shownDevice = remember(hero.id) { mutableStateOf(false) }
    // The name is computed once and shared by the stack and the mini view, so both show the same
    // label.
    val deviceName = hero.name()
    HeroMediaStack(
        player = player,
        deviceName = deviceName,
        shownDevice = shownDevice.value,
        onShownChange = { shownDevice.value = it },
        onPlaying = onPlaying,
        deviceView = { flipModifier ->
            DeviceHero(
                hero = hero,
                onEvent = onEvent,
                onAndroidDevice = onAndroidDevice,
                modifier = flipModifier,
            )
        },
        deviceMini = { DeviceMini(hero = hero, name = deviceName) },
        modifier = modifier,
    )
}

/** The hero's display name. */
@Composable
private fun HomeHero.name(): String = when (this) {
    is HomeHero.Device -> device.name
    is HomeHero.Mac -> link.title()
}

/**
 * Shows the hero as an Android device view or a Mac device card.
 */
@Composable
private fun DeviceHero(
    hero: HomeHero,
    onEvent: (PhoneHomeEvent) -> Unit,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    modifier: Modifier,
) {
    when (hero) {
        is HomeHero.Device -> AndroidDeviceHero(
            state = hero.device,
            onEvent = onAndroidDevice,
            modifier = modifier,
        )
        is HomeHero.Mac -> {
            // An empty id counts as no id, so onOpen becomes null and connect and disconnect fall
            // back to the untargeted events.
            val macId = hero.id.takeIf { it.isNotEmpty() }
            PhoneMacCard(
                link = hero.link,
                kind = hero.kind,
                onConnect = {
                    when {
                        // The focused hero, or a Mac without an id, gets the generic Connect. Any
                        // other Mac is addressed by its id through ConnectMac.
                        hero.focus || macId == null -> onEvent(PhoneHomeEvent.Connect)
                        else -> onEvent(PhoneHomeEvent.ConnectMac(macId))
                    }
                },
                onCancelConnect = { onEvent(PhoneHomeEvent.CancelConnect) },
                onOpen = macId?.let { id -> { onEvent(PhoneHomeEvent.OpenDevice(id)) } },
                modifier = modifier,
                deviceId = macId,
                onDisconnect = {
                    when {
                        // This uses the same routing as connect, choosing Disconnect or
                        // DisconnectMac.
                        hero.focus || macId == null -> onEvent(PhoneHomeEvent.Disconnect)
                        else -> onEvent(PhoneHomeEvent.DisconnectMac(macId))
                    }
                },
            )
        }
    }
}
