/*
 * The pages of a device another account shares with this phone, as the root shows them.
 */
package now.getlinked.phone

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import now.getlinked.devicesharing.ui.SharedDeviceAboutPage

/** The About page of the shared device the navigator names: its owner and what the guest may do on it. */
@Composable
internal fun PhoneSharedDeviceAboutPage(app: PhoneApp) {
    val id by app.navigator.sharedDevice.collectAsState()
    val shares by app.deviceShares.shared.collectAsState()
    shares.firstOrNull { it.id.value == id }?.let { SharedDeviceAboutPage(it, app.navigator::back) }
}
