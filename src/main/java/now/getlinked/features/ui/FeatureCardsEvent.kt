/*
 * Defines the closed set of actions a feature-cards screen can emit, each carrying only the
 * feature, page, step or permission it concerns.
 */
package now.getlinked.features.ui

import now.getlinked.access.domain.GuidePermission
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.FeatureStep

/**
 * Because the interface is sealed, an exhaustive when over these events stops compiling once a new
 * case is added, until that case is handled.
 */
sealed interface FeatureCardsEvent {

    data class Toggle(val feature: FeatureId) : FeatureCardsEvent
    /**
     * The page index is a plain Int with no range check here.
     */
    data class PageChanged(val page: Int) : FeatureCardsEvent
    data object Next : FeatureCardsEvent
    data object Skip : FeatureCardsEvent
    data object Continue : FeatureCardsEvent
    data class UseChanged(val feature: FeatureId, val on: Boolean) : FeatureCardsEvent
    data class DoStep(val feature: FeatureId, val step: FeatureStep) : FeatureCardsEvent
    data class Allow(val feature: FeatureId, val permission: GuidePermission) : FeatureCardsEvent
    data class OpenDrawer(val feature: FeatureId) : FeatureCardsEvent
    data object CloseDrawer : FeatureCardsEvent
    data object Refresh : FeatureCardsEvent
    data class TurnOff(val feature: FeatureId, val permission: GuidePermission) : FeatureCardsEvent
}
