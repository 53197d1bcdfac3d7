/*
 * A device's battery in a status row: the battery glyph (with a bolt while charging) and the level
 * in percent, both in the row's colour.
 */
package now.getlinked.battery.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import now.getlinked.battery.domain.Battery
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_battery
import now.getlinked.designsystem.resources.ic_battery_android_frame_bolt

/** This battery's glyph and level, e.g. "64%". */
@Composable
fun Battery.BatteryIndicator(modifier: Modifier = Modifier, color: Color = Color.Unspecified) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(2.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(
            painter = painterResource(if (charging) Res.drawable.ic_battery_android_frame_bolt else Res.drawable.ic_battery),
            contentDescription = null,
            tint = color,
            modifier = Modifier.size(14.dp),
        )
        Text("$level%", color = color, style = MaterialTheme.typography.bodySmall)
    }
}
