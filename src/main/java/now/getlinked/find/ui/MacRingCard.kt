/*
 * Renders a fixed-width raised card with a Find badge, a centered title built from the given name,
 * a muted secondary line and a full-width danger button that calls onStop. The card holds no
 * state: the caller supplies the name and decides what stopping does. Two previews render it under
 * pointer density, one with a short name and one with a long one.
 */
package now.getlinked.find.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextAlign
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardTone
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.initialFocus
import now.getlinked.designsystem.resources.ic_stop
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.find_stop
import now.getlinked.ui.resources.mac_ring_keys
import now.getlinked.ui.resources.mac_ring_looking
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.resources.Res as DesignRes

/**
 * The caller's modifier is applied first, so the fixed menu width and the test tag are always
 * added after anything the caller passes.
 */
@Composable
fun MacRingCard(
    name: String,
    onStop: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Spacing is read once so the column padding and the gaps between children come from the same
    // theme scale.
    val space = LinkTheme.spacing
    TonalCard(
        tone = CardTone.Raised,
        modifier = modifier.width(LinkSizes.menuWidth).testTag("e2e:macRing.card"),
    ) {
        // Children are centered and spaced evenly by s3, so adding a child here inherits that gap
        // without extra padding.
        Column(
            modifier = Modifier.fillMaxWidth().padding(space.s6),
            verticalArrangement = Arrangement.spacedBy(space.s3),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            FeatureBadge(Feature.Find, size = LinkSizes.avatarLarge)
            // The name is substituted into the mac_ring_looking format string; long names wrap
            // within the fixed card width and stay centered.
            Text(
                text = stringResource(Res.string.mac_ring_looking, name),
                style = MaterialTheme.typography.titleLarge,
                textAlign = TextAlign.Center,
            )
            // The text2 colour and bodyMedium style keep this line visually below the title.
            Text(
                text = stringResource(Res.string.mac_ring_keys),
                style = MaterialTheme.typography.bodyMedium,
                color = LinkTheme.colors.text2,
                textAlign = TextAlign.Center,
            )
            // Full-width destructive stop button.
            PillButton(
                text = stringResource(Res.string.find_stop),
                onClick = onStop,
                style = PillStyle.Danger,
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .initialFocus()
                        .testTag("e2e:macRing.stop"),
                icon = painterResource(DesignRes.drawable.ic_stop),
            )
        }
    }
}

@Preview
@Composable
private fun MacRingCardPreview() {
    LinkTheme(LinkDensity.Pointer) { MacRingCard(name = "Robin\u2019s Mac", onStop = {}) }
}

@Preview
@Composable
private fun MacRingCardLongNamePreview() {
    // A longer name checks title wrapping inside the fixed menu width.
    LinkTheme(LinkDensity.Pointer) { MacRingCard(name = "Robin\u2019s Mac mini (studio)", onStop = {}) }
}
