/*
 * Provides two previews that render FeaturesPage at pointer and touch density with a default
 * FeaturesUiState and ignored events, plus the pieces the page builds on. No-op sinks swallow
 * ring, card and permission-card events. Helpers write and read the selected FeaturesView held in
 * a Compose MutableState. The hero's trailing "Fix" pill turns a permission row into a
 * FeaturesEvent.Fix.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.find.ui.RingThisDeviceEvent
import now.getlinked.onboarding.ui.LinkPermissionCardEvent
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.permissions_fix
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Preview of the features page with pointer density.
 */
@Preview
@Composable
private fun FeaturesPageWithDrawerPreview() {
    // Pointer density with the page's default arguments, so no permission list is passed.
    LinkTheme(density = LinkDensity.Pointer) {
        FeaturesPage(
            state = FeaturesUiState(),
            onEvent = {  },
            modifier = Modifier.fillMaxSize(),
        )
    }
}

/**
 * Preview of the features page with link permissions and touch density.
 */
@Preview
@Composable
private fun FeaturesPageWithLinkPermissionsPreview() {
    // Touch density with an explicitly empty permission list, so the permission path runs with
    // zero rows.
    LinkTheme(density = LinkDensity.Touch) {
        FeaturesPage(
            state = FeaturesUiState(),
            onEvent = {  },
            modifier = Modifier.fillMaxSize(),
            linkPermissions = emptyList(),
        )
    }
}

/** No-op sink for [RingThisDeviceEvent]. */
private fun featuresPageRingEventIgnored(event: RingThisDeviceEvent) = Unit

/** No-op sink for [FeatureCardsEvent]. */
private fun featuresPageCardsEventIgnored(event: FeatureCardsEvent) = Unit

/** No-op sink for [LinkPermissionCardEvent]. */
private fun featuresPageLinkPermissionEventIgnored(event: LinkPermissionCardEvent) = Unit

/** Selects the [FeaturesView] at [index] in [FeaturesView.entries]. */
private fun featuresPageSelectView(
    viewState: MutableState<FeaturesView>,
    index: Int,
) {
    // The index must lie in 0 until FeaturesView.entries.size or this throws
    // IndexOutOfBoundsException; index 0 picks the first declared view.
    viewState.setFeaturesPageView(FeaturesView.entries[index])
}

/** Reads the currently selected [FeaturesView]. */
private fun featuresPageView(
    viewState: MutableState<FeaturesView>,
): FeaturesView = viewState.value

/**
 * Writing the state's value makes Compose recompose whatever reads it, such as featuresPageView.
 */
private fun MutableState<FeaturesView>.setFeaturesPageView(view: FeaturesView) {
    value = view
}

/**
 * The trailing action on the Features hero — a test-tagged "Fix" pill shown when [fix] is
 * non-null, or nothing otherwise. Tapping it sends [FeaturesEvent.Fix] for the row's item.
 *
 * @param fix the permission row to fix, or `null` for no button.
 * @param onEvent receives the fix event.
 */
@Composable
private fun featuresHeroFixContent(fix: PermissionRow?, onEvent: (FeaturesEvent) -> Unit) {
    // A null row returns at once, so no label is read and no button is emitted.
    val fixRowKeyed = fix ?: return
    val label = stringResource(Res.string.permissions_fix)
    // Keyed on onEvent and the row, the click lambda is reused across recompositions and rebuilt
    // only when either changes, so it never sends a stale row's item.
    val tapFix = remember(onEvent, fixRowKeyed) {
        { onEvent(FeaturesEvent.Fix(fixRowKeyed.item)) }
    }
    PillButton(
        label = label,
        onClick = tapFix,
        modifier = Modifier.testTag("e2e:features.fix"),
        style = PillStyle.Primary,
    )
}
