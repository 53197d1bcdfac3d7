/*
 * A feature's glyph and badge: getIcon gives the drawable that stands for each feature, tone its
 * colours on the active scheme, FeatureBadge the glyph on the feature's own shape and tone.
 * (Feature.icon, the same glyph as a property, is in FeatureIconProperty.kt: on the JVM both are
 * named getIcon, so they live in different files.)
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.GenericShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.FeatureShapeKind
import now.getlinked.designsystem.FeatureTone
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.*
import org.jetbrains.compose.resources.DrawableResource

/** The glyph that stands for this feature. */
fun Feature.getIcon(): DrawableResource = when (this) {
    Feature.RemoteScreen -> Res.drawable.ic_remote
    Feature.Terminal -> Res.drawable.ic_terminal
    Feature.Sound -> Res.drawable.ic_speaker
    Feature.BrowseFiles -> Res.drawable.ic_folder
    Feature.SendFiles -> Res.drawable.ic_send
    Feature.Clipboard -> Res.drawable.ic_clipboard
    Feature.DoNotDisturb -> Res.drawable.ic_moon
    Feature.Notifications -> Res.drawable.ic_bell
    Feature.Calls -> Res.drawable.ic_call
    Feature.Texts -> Res.drawable.ic_chat
    Feature.Cameras -> Res.drawable.ic_cameras
    Feature.Find -> Res.drawable.ic_phonelink_ring
    Feature.Mirror -> Res.drawable.ic_mirror
    Feature.Extend -> Res.drawable.ic_displays
    Feature.ManyDevices -> Res.drawable.ic_devices
    Feature.Away -> Res.drawable.ic_globe
    Feature.Pro -> Res.drawable.ic_star
    Feature.Deck -> Res.drawable.ic_tune
}

/** [feature]'s tone on the active color scheme. */
@Composable
fun tone(feature: Feature): FeatureTone = feature.tone(MaterialTheme.colorScheme)

/** A scalloped ("cookie") outline with [lobes] bumps of relative [depth]. */
private fun cookie(lobes: Int, depth: Float): Shape = GenericShape { size, _ ->
    val r = min(size.width, size.height) / 2f
    val cx = size.width / 2f
    val cy = size.height / 2f
    val steps = lobes * 16
    for (i in 0..steps) {
        val a = 2 * PI * i / steps
        val rr = r * (1f - depth + depth * cos(lobes * a).toFloat())
        val x = cx + rr * cos(a).toFloat()
        val y = cy + rr * sin(a).toFloat()
        if (i == 0) moveTo(x, y) else lineTo(x, y)
    }
    close()
}

/** The outline of a feature shape kind. */
internal fun FeatureShapeKind.outline(): Shape = when (this) {
    FeatureShapeKind.Circle -> CircleShape
    FeatureShapeKind.RoundedSquare -> RoundedCornerShape(30)
    FeatureShapeKind.Pill -> RoundedCornerShape(50)
    FeatureShapeKind.Arch -> RoundedCornerShape(topStartPercent = 50, topEndPercent = 50, bottomStartPercent = 12, bottomEndPercent = 12)
    FeatureShapeKind.Gem -> RoundedCornerShape(percent = 22)
    FeatureShapeKind.Clover3 -> cookie(3, 0.18f)
    FeatureShapeKind.Clover4 -> cookie(4, 0.18f)
    FeatureShapeKind.Cookie4 -> cookie(4, 0.08f)
    FeatureShapeKind.Cookie4Deep -> cookie(4, 0.14f)
    FeatureShapeKind.Cookie5 -> cookie(5, 0.08f)
    FeatureShapeKind.Cookie6 -> cookie(6, 0.07f)
    FeatureShapeKind.Cookie7 -> cookie(7, 0.07f)
    FeatureShapeKind.Cookie8 -> cookie(8, 0.06f)
    FeatureShapeKind.Cookie9 -> cookie(9, 0.06f)
    FeatureShapeKind.Cookie12 -> cookie(12, 0.05f)
    FeatureShapeKind.Flower6 -> cookie(6, 0.14f)
    FeatureShapeKind.Flower8 -> cookie(8, 0.12f)
    FeatureShapeKind.SoftBurst12 -> cookie(12, 0.09f)
}

/**
 * [feature]'s glyph (or [icon]) on its shape in its tone, [size] (or [badgeSize]) across; the
 * glyph takes half of it.
 */
@Composable
fun FeatureBadge(
    feature: Feature,
    size: Dp? = null,
    modifier: Modifier = Modifier,
    badgeSize: Dp? = null,
    icon: DrawableResource? = null,
) {
    val side = size ?: badgeSize ?: LinkSizes.featureBadge
    val tone = tone(feature)
    Box(
        modifier.size(side).background(tone.container, feature.shape.outline()),
        contentAlignment = Alignment.Center,
    ) {
        Icon(painterResource(icon ?: feature.getIcon()), contentDescription = null, tint = tone.content, modifier = Modifier.size(side / 2))
    }
}
