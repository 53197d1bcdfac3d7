/*
 * The by-feature view of the features page: one card per guide feature with its chip, its needs
 * line and, opened, one row per need with the action that fixes it.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.access.domain.GuideFeature
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.FeatureBadge
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.designsystem.components.pressable
import org.jetbrains.compose.resources.stringResource

/** A guide feature's badge: its accent feature with its overlay glyph. */
@Composable
fun FeatureGuideBadge(feature: GuideFeature, modifier: Modifier = Modifier) {
    val (accent, glyph) = feature.badge
    FeatureBadge(feature = accent, size = LinkSizes.featureBadgeSmall, modifier = modifier, icon = glyph)
}

/** The rows of [card]'s needs, each with its text and its action. */
@Composable
fun NeedList(card: FeatureCard, onEvent: (FeaturesEvent) -> Unit, modifier: Modifier = Modifier) {
    Column(modifier, verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2)) {
        card.needs.forEach { need ->
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s3)) {
                Text(need.text(), Modifier.weight(1f), style = MaterialTheme.typography.bodyMedium)
                NeedAction(need, onEvent)
            }
        }
    }
}

/**
 * The guide's cards, over [columns] columns when there are two or more; a card not ready opens to
 * its needs on a tap, and [expandAll] opens every card to begin with.
 */
@Composable
fun FeaturesByFeature(
    guide: FeatureGuide,
    onEvent: (FeaturesEvent) -> Unit,
    modifier: Modifier = Modifier,
    columns: Int = 1,
    expandAll: Boolean = false,
) {
    val spacing = LinkTheme.spacing
    if (columns >= 2 && guide.cards.size > 1) {
        // Cards alternate between the columns, so each column keeps guide order.
        Row(modifier, horizontalArrangement = Arrangement.spacedBy(spacing.s4), verticalAlignment = Alignment.Top) {
            for (column in 0 until columns) {
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
                    guide.cards.filterIndexed { index, _ -> index % columns == column }
                        .forEach { FeatureGuideCard(it, onEvent, expandAll) }
                }
            }
        }
    } else {
        Column(modifier, verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
            guide.cards.forEach { FeatureGuideCard(it, onEvent, expandAll) }
        }
    }
}

@Composable
private fun FeatureGuideCard(card: FeatureCard, onEvent: (FeaturesEvent) -> Unit, expandAll: Boolean) {
    val spacing = LinkTheme.spacing
    var open by rememberSaveable(card.feature) { mutableStateOf(expandAll) }
    TonalCard(Modifier.fillMaxWidth().testTag("e2e:features.card.${card.feature.e2eKey}")) {
        Row(
            Modifier.fillMaxWidth().pressable(enabled = card.needs.isNotEmpty(), label = null, role = null) { open = !open },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {
            FeatureGuideBadge(card.feature)
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s0_5)) {
                Text(stringResource(card.feature.label), style = MaterialTheme.typography.titleMedium)
                val line = card.needsLine()
                if (line.isNotEmpty()) {
                    Text(line, style = MaterialTheme.typography.bodySmall, color = LinkTheme.colors.text2)
                }
            }
            FeatureCardChip(card)
        }
        if (open) NeedList(card, onEvent, Modifier.padding(top = spacing.s3))
    }
}
