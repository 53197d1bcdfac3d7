/*
 * Builds a cards presenter whose picker is the draft and whose completion callback is this class's
 * finished method. The draft is created over the real picks when the run is constructed.
 */
package now.getlinked.features.presenters

import kotlinx.coroutines.CoroutineScope
import now.getlinked.features.application.FeaturePickerDraft
import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ports.FeaturePermissions
import now.getlinked.features.ports.FeaturePicks

/**
 * One pass through the feature setup flow - the cards and the picks draft. The draft opens over
 * the real picks when the run starts and writes into them only when the flow finishes.
 * [onFinished] runs once the choices are committed.
 */
class FeatureSetupRun(
    traits: DeviceTraits,
    private val picks: FeaturePicks,
    permissions: FeaturePermissions,
    scope: CoroutineScope,
    leading: () -> List<String> = { emptyList() },
    onLeadingPassed: (String) -> Unit = {},
    private val onFinished: () -> Unit = {},
) {
    // All card edits go into this draft, so the real picks are untouched until commit.
    private val draft = FeaturePickerDraft(picks)

    val cards = FeatureCardsPresenter(
        traits = traits,
        picks = draft,
        permissions = permissions,
        leading = leading,
        scope = scope,
        onFinished = ::finished,
        onLeadingPassed = onLeadingPassed,
    )

    /** Whether the picks have already been chosen. */
    val seen: Boolean get() = picks.chosen

    // The draft is reopened with the starting set before the cards are reset, so that each run
    // begins from the given starting set.
    fun open(starting: Set<FeatureId>) {
        draft.open(starting)
        cards.reset()
    }

    fun runLeading(): Boolean = cards.runLeading()

    private fun finished() {
        // The draft is committed before onFinished runs, so the callback and seen already observe
        // the committed picks.
        draft.commit()
        onFinished()
    }
}
