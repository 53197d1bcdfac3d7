/*
 * The small pieces of the Google Home page and row: the page's hero (a plain placeholder shape), the
 * row's icon and a device's thumbnail.
 */
package now.getlinked.googlehome.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.ic_speaker
import now.getlinked.designsystem.resources.Res as DesignRes

/** The page's hero picture: a placeholder shape in the theme's container colour. */
@Composable
fun GoogleHomeHero(modifier: Modifier = Modifier) {
    Box(
        modifier
            .fillMaxWidth()
            .aspectRatio(2f)
            .background(MaterialTheme.colorScheme.primaryContainer, RoundedCornerShape(16.dp)),
    )
}

/** The Google Home row's leading icon. */
@Composable
fun GoogleHomeCardIcon() {
    IconTile(painterResource(DesignRes.drawable.ic_speaker))
}

/** A device's thumbnail in the device list. */
@Composable
fun DeviceThumb(icon: Painter) {
    IconTile(icon)
}
