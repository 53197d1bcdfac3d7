/*
 * The Mac app's start: reads the settings, builds the app and shows its windows.
 */
package now.getlinked.mac.app

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

fun main() {
    val app = MacApp(MacConfig.fromSystem())
    app.start()
    application {
        Window(
            onCloseRequest = {
                app.stop()
                exitApplication()
            },
            title = "Link",
        ) {
        }
    }
}
