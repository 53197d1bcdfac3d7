/*
 * The phone's page for a linked Mac's sound: the Mac the navigator names, held open while the page
 * shows.
 */
package now.getlinked.phone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import now.getlinked.sound.ui.MacSoundPage

/** The sound page of the Mac the navigator opened it for. */
@Composable
fun PhoneMacSoundPage(app: PhoneApp) {
    val mac = app.navigator.soundMac.collectAsState().value ?: return
    val presenter = app.macSound
    DisposableEffect(mac) {
        presenter.opened(mac)
        onDispose { presenter.closed() }
    }
    val state = presenter.state.collectAsState().value ?: return
    MacSoundPage(state, presenter::onEvent, app.navigator::back)
}
