/*
 * Shows a lock icon inside an IconAvatar, taking both its colors from the current MaterialTheme
 * color scheme.
 */
package now.getlinked.settings.ui

import androidx.compose.material3.MaterialTheme
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_lock

@Suppress("ktlint:standard:function-naming", "ktlint:standard:property-naming")
@androidx.compose.runtime.Composable
private fun MacRemoteCardsLockAvatar() {
    // The tint uses onPrimaryContainer, the scheme's content color paired with primaryContainer,
    // so the lock stays legible on its background.
    now.getlinked.designsystem.components.IconAvatar(
        icon = painterResource(Res.drawable.ic_lock),
        backgroundColor = MaterialTheme.colorScheme.primaryContainer,
        iconTint = MaterialTheme.colorScheme.onPrimaryContainer,
    )
}
