/*
 * The phone's About page: this build's version, and the links it offers, opened on the phone.
 */
package now.getlinked.phone

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import now.getlinked.about.ui.AboutHost
import now.getlinked.about.ui.AboutScreen
import now.getlinked.about.ui.AboutUiState
import now.getlinked.designsystem.components.PageScaffold
import now.getlinked.telemetry.application.Telemetry

/** This build's version, as its jar names it. */
private val version: String = PhoneApp::class.java.`package`?.implementationVersion ?: "1.0"

@Composable
fun PhoneAboutPage(app: PhoneApp) {
    PageScaffold(title = "", onBack = app.navigator::back, actions = null) { padding ->
        AboutScreen(AboutUiState(version, AboutHost.Device), { Telemetry.action(it) }, Modifier.padding(padding), onOpenUrl = app.system::openWebsite)
    }
}
