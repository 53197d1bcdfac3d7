/*
 * Composables for the phone home screen: two row-scoped action buttons and a tappable card. Both
 * buttons extend RowScope so that weight(1f) splits the row evenly among their siblings. Each
 * builds its modifier in a fixed order (weight, clip, pressable, padding). Anything drawn after
 * the clip is bounded by the rounded shape, and the padding falls inside the pressable area. The
 * card only reports a tap by sending an event to its caller.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FittedText
import now.getlinked.designsystem.components.LabelledFeatureBadge
import now.getlinked.designsystem.components.ProBadge
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.getIcon
import now.getlinked.designsystem.components.pressable
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_finish_hint
import now.getlinked.ui.resources.home_finish_open_texts
import now.getlinked.ui.resources.home_same_wifi
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.stringResource

/**
 * Always enabled, unlike FeatureButton, and adds a fixed caption under the badge.
 */
@Composable
private fun RowScope.SameWifiButton(feature: Feature, label: String, pro: Boolean, onClick: () -> Unit) {
    // The label is used twice: as the badge text and as the pressable's accessibility label.
    val modifier = Modifier
        .weight(1f)
        .clip(LinkTheme.shapes.md)
        .pressable(label = label, role = Role.Button, onClick = onClick)
        .padding(vertical = LinkTheme.spacing.s1)
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The Pro badge sits in the badge's corner slot.
        LabelledFeatureBadge(
            feature = feature,
            label = label,
            corner = if (pro) {
                { ProBadge() }
            } else null,
        )
        // Caption text is the same on every instance; only the badge above it varies by feature,
        // label and pro.
        FittedText(
            text = stringResource(Res.string.home_same_wifi),
            style = MaterialTheme.typography.labelSmall,
            color = LinkTheme.colors.text2,
            textAlign = TextAlign.Center,
        )
    }
}

/**
 * A weighted, pressable [LabelledFeatureBadge] for a row of actions.
 * [icon] defaults to the [feature]'s icon; [corner] is drawn in the
 * badge's corner; [enabled] = false disables the press.
 */
@Composable
fun RowScope.FeatureButton(
    feature: Feature,
    label: String,
    enabled: Boolean,
    corner: (@Composable () -> Unit)? = null,
    icon: DrawableResource? = feature.getIcon(),
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // The caller's modifier comes first, so anything it adds applies outside the weight, clip and
    // press handling. The enabled flag goes to both pressable and the badge, which blocks the
    // press and also tells the badge how to draw.
    LabelledFeatureBadge(
        feature = feature,
        label = label,
        modifier = modifier
            .weight(1f)
            .clip(LinkTheme.shapes.md)
            .pressable(enabled = enabled, label = label, role = Role.Button, onClick = onClick)
            .padding(vertical = LinkTheme.spacing.s1),
        enabled = enabled,
        corner = corner,
        iconResource = icon,
    )
}

