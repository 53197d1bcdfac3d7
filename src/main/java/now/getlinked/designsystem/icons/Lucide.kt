/*
 * The line-icon names some screens use, each drawn with the closest Material symbol.
 */
package now.getlinked.designsystem.icons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.KeyboardArrowRight
import androidx.compose.material.icons.outlined.Monitor
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material.icons.outlined.WorkspacePremium
import androidx.compose.ui.graphics.vector.ImageVector

@Suppress("ObjectPropertyName")
object Lucide {
    val chevron_right: ImageVector get() = Icons.AutoMirrored.Outlined.KeyboardArrowRight
    val crown: ImageVector get() = Icons.Outlined.WorkspacePremium
    val monitor: ImageVector get() = Icons.Outlined.Monitor
    val refresh_cw: ImageVector get() = Icons.Outlined.Refresh
    val settings: ImageVector get() = Icons.Outlined.Settings
    val shopping_cart: ImageVector get() = Icons.Outlined.ShoppingCart
}
