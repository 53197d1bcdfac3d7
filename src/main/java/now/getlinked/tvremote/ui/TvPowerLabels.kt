/*
 * The words for a TV's power state, as a device tile's line shows it.
 */
package now.getlinked.tvremote.ui

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.android_device_power_body
import now.getlinked.ui.resources.phone_tile_off
import now.getlinked.ui.resources.phone_tile_on
import now.getlinked.ui.resources.tv_power_turning_on

/** The TV's power in a few words; an unknown state reads as what the power tile does. */
@Composable
fun TvPowerState.label(): String = when (this) {
    TvPowerState.On -> stringResource(Res.string.phone_tile_on)
    TvPowerState.Off -> stringResource(Res.string.phone_tile_off)
    TvPowerState.TurningOn -> stringResource(Res.string.tv_power_turning_on)
    TvPowerState.Unknown -> stringResource(Res.string.android_device_power_body)
}
