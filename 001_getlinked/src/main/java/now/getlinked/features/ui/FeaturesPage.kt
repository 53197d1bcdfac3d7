/*
 * Builds the features page from a FeaturesUiState, with an optional ring card, link permission
 * cards, a hero summary, a view switch, and then feature cards, a guide rollup, or permission
 * group cards. The guide is derived from the state and rebuilt only when the state changes, while
 * the chosen view is the page's only local state and survives recreation through rememberSaveable.
 * Which view is actually shown can differ from the saved choice when there is nothing to show by
 * feature. All user actions leave through the four event callbacks, and the page itself never
 * changes the incoming state.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Segmented
import now.getlinked.find.ui.RingThisDeviceCard
import now.getlinked.find.ui.RingThisDeviceEvent
import now.getlinked.find.ui.RingThisDeviceUiState
import now.getlinked.onboarding.ui.LinkPermissionCardEvent
import now.getlinked.onboarding.ui.LinkPermissionCardUiState
import now.getlinked.onboarding.ui.LinkPermissionsSection
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.features_by_feature
import now.getlinked.ui.resources.features_by_permission
import now.getlinked.ui.resources.features_other_devices
import org.jetbrains.compose.resources.stringResource

private const val LAST_KNOWN_ALPHA = 0.6f

/**
 * The guide reduced to needs that live on another device and are not ready yet; cards left with
 * no such need are dropped.
 */
fun FeatureGuide.otherDevices(): FeatureGuide = FeatureGuide(
    cards.mapNotNull { card ->
        card.copy(needs = card.needs.filter { !it.place.here && !it.ready })
            .takeIf { it.needs.isNotEmpty() }
    }
)

@Composable
fun FeaturesPage(
    state: FeaturesUiState,
    onEvent: (FeaturesEvent) -> Unit,
    modifier: Modifier = Modifier,
    /** 1 = single column (default); >=2 = the permission groups are split over two columns. */
    columns: Int = 1,
    /** Expand all of a group's details at once. */
    expandAll: Boolean = false,
    /**
     * Which view this page opens on. With no readable guide and no [cards] the page shows the
     * by-permission view regardless.
     */
    initialView: FeaturesView = FeaturesView.ByFeature,
    /**
     * When non-null the page leads with the [RingThisDeviceCard] at the top.
     */
    ring: RingThisDeviceUiState? = null,
    onRing: (RingThisDeviceEvent) -> Unit = {},
    /**
     * Feature cards. When non-null the by-feature view renders these cards instead of the
     * FeatureGuide rollup. The by-permission view is unchanged.
     */
    cards: FeatureCardsUiState? = null,
    onCards: (FeatureCardsEvent) -> Unit = {},
    /**
     * Link permission cards, shown above the system permission rows.
     */
    linkPermissions: List<LinkPermissionCardUiState> = emptyList(),
    onLinkPermission: (LinkPermissionCardEvent) -> Unit = {},
) {
    // The shared spacing scale sets the gaps between sections, the two permission columns and the
    // cards inside each column.
    val spacing = LinkTheme.spacing
    // A ring-only embed (no system rows, no cards, no link permissions) renders just the ringers card.
    if (ring != null && state.groups.isEmpty() && cards == null && linkPermissions.isEmpty()) {
        RingThisDeviceCard(ring, onRing, modifier)
        // Returning here skips the guide, the view state and the hero entirely, so a ring-only
        // embed never shows a view switch.
        return
    }
    // Keyed on state, the guide is recomputed only when a new state value arrives, not on every
    // recomposition caused by switching views.
    val guide = remember(state) { guide(state) }
    // The by-feature / by-permission view selector.
    var view by rememberSaveable { mutableStateOf(initialView) }
    // This uses the saved view. If cards is non-null, shown always equals view, so byCards is the
    // same as cards being non-null with the by-feature view shown.
    val byCards = cards != null && view == FeaturesView.ByFeature
    // With no readable status and no cards, "by feature" would be a blank page, so the
    // by-permission view is shown instead; `view` itself is left as it is.
    val shown = if (guide.total == 0 && cards == null) FeaturesView.ByPermission else view
    Column(
        modifier,
        verticalArrangement = Arrangement.spacedBy(spacing.s5),
        horizontalAlignment = Alignment.Start,
    ) {
        if (ring != null) RingThisDeviceCard(ring, onRing)
        // Link permission cards sit above the system permission rows.
        LinkPermissionsSection(linkPermissions, onLinkPermission)
        // The by-cards view shows no hero.
        if (shown == FeaturesView.ByPermission) {
            FeaturesHero(state.ready, state.total, summary(state), state.firstFix, onEvent)
        } else if (!byCards) {
            FeaturesHero(guide.readyCount, guide.total, guideSummary(guide), guide.firstFix?.row, onEvent)
        }
        // The switch is shown when the guide has content, or when cards come with permission groups.
        if (guide.total > 0 || (cards != null && state.groups.isNotEmpty())) {
            // The selected index is view.ordinal, and a tap maps the index back through
            // FeaturesView.entries, so the label order must match the enum order: ByFeature at 0
            // and ByPermission at 1. When guide.total is 0, the switch appears only if cards is
            // non-null, and then shown equals view, so the highlighted segment always matches what
            // is displayed.
            Segmented(
                listOf(stringResource(Res.string.features_by_feature),
                       stringResource(Res.string.features_by_permission)),
                view.ordinal,
                { i -> view = FeaturesView.entries[i] },
                Modifier.testTag("e2e:features.view"),
            )
        }
        if (cards != null && shown == FeaturesView.ByFeature) {
            FeatureCards(cards, onCards, Modifier, false)
            // The drawer sheet exists only while cards.drawer is non-null; dismissing it sends
            // CloseDrawer, and the caller must clear drawer for the sheet to go away.
            cards.drawer?.let { FeatureDrawerSheet(it, onCards, { onCards(FeatureCardsEvent.CloseDrawer) }) }
            // Needs that are not ready and live on another device.
            val elsewhere = guide.otherDevices()
            // The heading and the extra rollup appear only if at least one unready need lives on
            // another device; needs on this device are left to the cards.
            if (elsewhere.cards.isNotEmpty()) {
                Text(
                    stringResource(Res.string.features_other_devices),
                    modifier = Modifier.padding(start = spacing.s1),
                    style = MaterialTheme.typography.titleSmall,
                    color = LinkTheme.colors.text2,
                )
                FeaturesByFeature(elsewhere, onEvent, columns = columns, expandAll = expandAll)
            }
        } else if (shown == FeaturesView.ByFeature) {
            // This shows the full guide, covering needs both here and elsewhere, with the same
            // column and expand settings as the by-permission view.
            FeaturesByFeature(guide, onEvent, columns = columns, expandAll = expandAll)
        } else {
            val groups = state.groups
            // For example, with columns = 2 and three groups, group 1 takes the left column and
            // groups 2 and 3 stack on the right. A single group falls through to the one-column
            // layout even when columns is 2 or more.
            if (columns >= 2 && groups.size > 1) {
                // The first group fills the left column, the remaining groups the right one.
                Row(horizontalArrangement = Arrangement.spacedBy(spacing.s4), verticalAlignment = Alignment.Top) {
                    // Both columns have weight 1f, so each takes half the row width whatever their
                    // content.
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
                        PermissionGroupCard(groups.first(), onEvent, expandAll = expandAll)
                    }
                    Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(spacing.s4)) {
                        for (g in groups.drop(1)) PermissionGroupCard(g, onEvent, expandAll = expandAll)
                    }
                }
            } else {
                // This is the one-column layout, which keeps the groups in list order.
                for (g in groups) PermissionGroupCard(g, onEvent, expandAll = expandAll)
            }
        }
    }
}
