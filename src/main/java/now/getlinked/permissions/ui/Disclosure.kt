/*
 * Prominent disclosures: what the app says, before the system asks, about a permission whose use
 * a person should know of first, and the page that says it. Which permissions need one is read
 * off the permission.
 */
package now.getlinked.permissions.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PhonePermission
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TextAction
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.disclosure_cameras_body
import now.getlinked.ui.resources.disclosure_cameras_title
import now.getlinked.ui.resources.disclosure_full_screen_body
import now.getlinked.ui.resources.disclosure_full_screen_title
import now.getlinked.ui.resources.feature_cards_continue
import now.getlinked.ui.resources.permissions_not_now
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** A permission use that is disclosed before it is asked for. */
enum class Disclosure(val title: StringResource, val body: StringResource) {
    /** Full-screen notices over the lock screen (ringing, a Find camera session). */
    FullScreen(Res.string.disclosure_full_screen_title, Res.string.disclosure_full_screen_body),
    /** The camera, seen from another of your devices. */
    Cameras(Res.string.disclosure_cameras_title, Res.string.disclosure_cameras_body),
}

/** A disclosure's title and body. */
data class DisclosureWording(val title: String, val body: String)

/** Wording that replaces a disclosure's own, by disclosure. */
val LocalDisclosureWording = staticCompositionLocalOf<Map<Disclosure, DisclosureWording>> { emptyMap() }

val PhonePermission.disclosure: Disclosure?
    get() = when (this) {
        PhonePermission.FullScreen -> Disclosure.FullScreen
        PhonePermission.Camera -> Disclosure.Cameras
        else -> null
    }

val MacPermission.disclosure: Disclosure?
    get() = if (this == MacPermission.Camera) Disclosure.Cameras else null

val DevicePermission.disclosure: Disclosure?
    get() = if (this == DevicePermission.Camera) Disclosure.Cameras else null

/** The disclosure page: what the permission is for, then Continue (to the system ask) or Not now. */
@Composable
fun PermissionDisclosure(
    disclosure: Disclosure,
    onContinue: () -> Unit,
    onNotNow: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val wording = LocalDisclosureWording.current[disclosure] ?: DisclosureWording(stringResource(disclosure.title), stringResource(disclosure.body))
    val spacing = LinkTheme.spacing
    Column(
        modifier.fillMaxSize().padding(spacing.s6).testTag("e2e:disclosure.${disclosure.name}"),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
    ) {
        Text(wording.title, style = MaterialTheme.typography.headlineSmall)
        Text(wording.body, style = MaterialTheme.typography.bodyLarge, color = LinkTheme.colors.text2)
        PillButton(text = stringResource(Res.string.feature_cards_continue), onClick = onContinue, modifier = Modifier.fillMaxWidth(), style = PillStyle.Primary)
        TextAction(text = stringResource(Res.string.permissions_not_now), onClick = onNotNow, modifier = Modifier.fillMaxWidth())
    }
}
