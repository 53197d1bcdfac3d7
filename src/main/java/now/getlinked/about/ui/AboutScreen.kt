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
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.about_app_device
import now.getlinked.ui.resources.about_app_mac
import now.getlinked.ui.resources.about_licences
import now.getlinked.ui.resources.about_version
import now.getlinked.ui.resources.about_website
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** Where the app runs: it names the build the version belongs to. */
enum class AboutHost(val label: StringResource) { Mac(Res.string.about_app_mac), Device(Res.string.about_app_device) }

/** A link the About page offers, with the page it opens. */
enum class AboutAction(val label: StringResource, val url: String) {
    Website(Res.string.about_website, "https://getlinked.now"),
    Licences(Res.string.about_licences, "https://getlinked.now/licences"),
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
        Text(stringResource(state.host.label), style = MaterialTheme.typography.titleLarge)
        Text(stringResource(Res.string.about_version, state.version), style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2, modifier = Modifier.testTag("e2e:about.version"))
        state.actions.forEach { action ->
            PillButton(
                text = stringResource(action.label),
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
