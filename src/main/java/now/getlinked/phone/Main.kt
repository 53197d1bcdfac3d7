/*
 * The phone app's start: builds the phone's composition root and shows its root page in a
 * phone-sized window.
 */
package now.getlinked.phone

import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import now.getlinked.stubs.phone.readPhoneEvents
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.phone_window_title
import org.jetbrains.compose.resources.stringResource

fun main() {
    val app = PhoneApp(PhoneConfig.fromSystem())
    app.start()
    // The phone's OS events (notifications, texts, calls, tracks, ring mode), one line each on stdin.
    readPhoneEvents(app.phoneNotifications, app.phoneTexts, app.phoneCalls, app.mediaSession, app.audio)
    application {
        Window(
            onCloseRequest = {
                app.stop()
                exitApplication()
            },
            title = stringResource(Res.string.phone_window_title),
            state = rememberWindowState(size = DpSize(412.dp, 892.dp)),
        ) {
            PhoneRoot(app)
        }
    }
}
