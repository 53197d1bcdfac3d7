package now.getlinked.link.ui

import androidx.compose.runtime.Composable
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.ios_away_open_link
import org.jetbrains.compose.resources.stringResource

/**
 * The away instruction text for an iOS device, naming [deviceName].
 */
@Composable
fun iosAwayText(deviceName: String): String =
    stringResource(Res.string.ios_away_open_link, deviceName)
