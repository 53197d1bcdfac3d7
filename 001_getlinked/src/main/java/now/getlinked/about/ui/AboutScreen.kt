/*
 * The About page: the app's version on this host, and the links it offers (the website, the
 * licences). A tap reports the action and opens its page.
 */
package now.getlinked.about.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.AppIcon
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle

/** Where the app runs: it names the build the version belongs to. */
enum class AboutHost(val label: String) { Mac("for Mac"), Device("for Android") }

/** A link the About page offers, with the page it opens. */
enum class AboutAction(val label: String, val url: String) {
    Website("Website", "https://getlinked.now"),
    Licences("Licences", "https://getlinked.now/licences"),
}

/** The version on [host], and the [actions] offered. */
data class AboutUiState(
    val version: String,
    val host: AboutHost,
    val actions: List<AboutAction> = AboutAction.entries,
)

@Composable
fun AboutScreen(
    state: AboutUiState,
    onEvent: (AboutAction) -> Unit,
    modifier: Modifier = Modifier,
    onOpenUrl: (String) -> Unit = {},
) {
    val spacing = LinkTheme.spacing
    Column(
        modifier.fillMaxWidth().padding(spacing.s6).testTag("e2e:about"),
        verticalArrangement = Arrangement.spacedBy(spacing.s3),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AppIcon()
        Text("GetLinked ${state.host.label}", style = MaterialTheme.typography.titleLarge)
        Text("Version ${state.version}", style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2, modifier = Modifier.testTag("e2e:about.version"))
        state.actions.forEach { action ->
            PillButton(
                text = action.label,
                onClick = {
                    onEvent(action)
                    onOpenUrl(action.url)
                },
                style = PillStyle.Tonal,
                modifier = Modifier.testTag("e2e:about.${action.name}"),
            )
        }
    }
}
