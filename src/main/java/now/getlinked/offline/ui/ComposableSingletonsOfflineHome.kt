/*
 * Holds prebuilt composable lambdas as fields of one object, so each content block is created once
 * and shared by every caller instead of being rebuilt per composition. lambda_5 passes lambda_4 as
 * Wallpaper content, so lambda_4 must be initialized before it.
 */
package now.getlinked.offline.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Wallpaper
import now.getlinked.link.ui.DeviceStatusLine
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.offline_walk_cant_wake

import org.jetbrains.compose.resources.stringResource

/**
 * Fields initialize in declaration order, so moving lambda_5 above lambda_4 would hand Wallpaper a
 * null content.
 */
internal object ComposableSingletonsOfflineHome {
    /** Lambda 1: caption of the cant-wake callout (a `ColumnScope` extension). */
    @JvmField
    val lambda_1: @Composable ColumnScope.() -> Unit = @Composable {
        // The text is resolved from resources during composition rather than stored as a literal.
        val text = stringResource(Res.string.offline_walk_cant_wake)
        // The test tag gives UI tests a fixed handle on this caption.
        Text(
            text = text,
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyMedium,
            modifier = Modifier.testTag("e2e:offline.cantWake"),
        )
    }

    /** Lambda 2: an empty `ColumnScope` content. */
    @JvmField
    val lambda_2: @Composable ColumnScope.() -> Unit = @Composable {
    }

    /** Lambda 3: DeviceStatusLine for a nearby device. */
    @JvmField
    val lambda_3: @Composable () -> Unit = @Composable {
        // The presence is fixed at Nearby, so this line never reflects a live device.
        DeviceStatusLine(DevicePresence.Nearby)
    }

    /** Lambda 4: FindNearbyButton with a no-op event handler. */
    @JvmField
    val lambda_4: @Composable BoxScope.() -> Unit = @Composable {
        // The empty handler means taps on this button do nothing.
        FindNearbyButton({ })
    }

    /** Lambda 5: Wallpaper holding the FindNearbyButton content. */
    @JvmField
    val lambda_5: @Composable () -> Unit = @Composable {
        // The padding comes from the theme spacing scale rather than a fixed size.
        Wallpaper(
            modifier = Modifier.padding(LinkTheme.spacing.s4),
            content = lambda_4,
        )
    }
}
