/*
 * The account's avatar as the account pages and the phone's settings show it: the profile photo,
 * or the first letter of the first name, ringed in the accent colour while the plan is Pro, with a
 * warning dot while the account's devices are paused; and the summary of the devices the account keeps.
 */
package now.getlinked.store.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Avatar
import now.getlinked.designsystem.components.ImageAvatar

/** What the avatar's badge says. */
enum class AvatarStatus {
    /** Nothing to say. */
    Clear,

    /** The account's devices are paused. */
    Paused,
}

/** The account's avatar: [photoUrl] when loaded, else [firstName]'s initial. */
@Composable
fun PlanAvatar(firstName: String, photoUrl: ImageBitmap?, size: Dp, status: AvatarStatus = AvatarStatus.Clear) {
    val pro = currentPlan().pro
    Box(Modifier.size(size), contentAlignment = Alignment.Center) {
        val ring = if (pro) Modifier.border(2.dp, LinkTheme.colors.primary, CircleShape) else Modifier
        if (photoUrl != null) {
            ImageAvatar(photoUrl, ring, size = size)
        } else {
            Avatar(firstName.take(1).uppercase(), ring, size = size)
        }
        if (status == AvatarStatus.Paused) {
            Box(
                Modifier
                    .align(Alignment.BottomEnd)
                    .size(size / 4)
                    .background(LinkTheme.colors.warning, CircleShape)
                    .border(1.dp, LinkTheme.colors.window, CircleShape),
            )
        }
    }
}

/** The devices kept, by name, as the account's "your devices" row sums them up. */
fun YourDevices.summary(): String = devices.filter { it.id in keep }.joinToString(", ") { it.name }
