/*
 * Provides small Compose pieces for the phone's Mac card: a tinted status chip, two predicates
 * over a searching link status, and a tappable action tile. The chip and tile take their colors,
 * spacing and shapes from LinkTheme and their painters and text from the caller, so they keep no
 * state of their own. The predicates combine the status' cable, failure, reachability and away
 * fields with the plan check lacks(Capability.Away). They are marked @Composable, so they can
 * only be called during composition.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.pressable
import now.getlinked.link.domain.MacAway
import now.getlinked.presence.domain.DevicePresence
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.lacks

/**
 * The card-family status chip: a tinted surface, a small icon, the text line,
 * and an optional trailing icon.
 */
@Composable
fun CardChip(
    text: String,
    icon: Painter,
    modifier: Modifier = Modifier,
    trailing: Painter? = null,
    trailingLabel: String? = null
) {
    val spacing = LinkTheme.spacing
    val ink = LinkTheme.colors.onPrimaryContainer
    // The background is the ink color at 10% alpha, so the chip's tint always follows
    // onPrimaryContainer, while contentColor gives the text and icons the full ink.
    Surface(
        modifier = modifier,
        shape = LinkTheme.shapes.chip,
        color = ink.copy(alpha = 0.1f),
        contentColor = ink
    ) {
        Row(
            modifier = Modifier.padding(spacing.s1_5),
            horizontalArrangement = Arrangement.spacedBy(spacing.s1_5),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The leading icon has a null description, so accessibility services read only the
            // text and, when given, the trailing label.
            Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp))
            Text(text, style = MaterialTheme.typography.labelMedium)
            // With no trailing painter nothing more is drawn and trailingLabel is ignored, leaving
            // just the icon and the text.
            if (trailing != null) {
                Icon(trailing, contentDescription = trailingLabel, modifier = Modifier.size(16.dp))
            }
        }
    }
}

/**
 * Whether a searching Mac is blocked by the plan: it is not on the cable, it failed or
 * is unreachable, and the plan lacks Away.
 */
@Composable
internal fun PhoneLinkStatus.Searching.blockedByPlan(): Boolean =
    !cable && (failed || unreachable) && lacks(Capability.Away)

/**
 * On a plan without Away, whether the Mac is out of the house: it is not on the cable and
 * either reports AwayFromHome or has no away state and failed or is unreachable, while the
 * status' presence is Online.
 */
@Composable
internal fun PhoneLinkStatus.Searching.awayOnFree(): Boolean =
    !cable &&
        lacks(Capability.Away) &&
        (away == MacAway.AwayFromHome || (away == null && (failed || unreachable))) &&
        presence() == DevicePresence.Online

/**
 * An icon tile with its label beneath. The [main] tile is filled with the primary color;
 * a disabled tile is dimmed and does not react to taps.
 */
@Composable
fun PhoneActionTile(
    icon: Painter,
    label: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    main: Boolean = false,
    enabled: Boolean = true
) {
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing
    // Clip comes before pressable, so anything pressable draws stays inside the md shape. A
    // disabled tile is passed as disabled to pressable and drawn at half alpha.
    Column(
        modifier = modifier
            .clip(LinkTheme.shapes.md)
            .pressable(enabled, label, Role.Button, onClick)
            .alpha(if (enabled) 1f else 0.5f),
        verticalArrangement = Arrangement.spacedBy(spacing.s1_5),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The tile fills 85% of the column's width at the fixed LinkSizes.actionTile height. A
        // main tile uses primary and onPrimary; any other tile uses the theme's selected pair.
        Surface(
            modifier = Modifier.fillMaxWidth(0.85f).height(LinkSizes.actionTile),
            shape = LinkTheme.shapes.actionTile,
            color = if (main) MaterialTheme.colorScheme.primary else colors.selected,
            contentColor = if (main) MaterialTheme.colorScheme.onPrimary else colors.onSelected
        ) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The icon has no description because the label text below names the action.
                Icon(icon, contentDescription = null)
            }
        }
        // The label is centered and capped at two lines, so a long label wraps once and is then
        // cut off instead of making the tile taller.
        Text(
            label,
            textAlign = TextAlign.Center,
            maxLines = 2,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
