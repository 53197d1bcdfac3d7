/*
 * The feature-access prompt a device shows when a Mac asks for one of its features: who asks, for
 * what, and what blocks it; and the answers the person can give.
 */
package now.getlinked.access.ui

import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock

/** The request on screen: [macName] asks for [feature], which [block] stands in front of. */
data class AccessPromptUiState(
    val macName: String,
    val feature: DeviceFeature,
    val block: FeatureBlock,
)

/** The person's answer to the prompt. */
sealed interface AccessPromptEvent {
    data object AllowOnce : AccessPromptEvent
    data object AllowAlways : AccessPromptEvent
    data object Deny : AccessPromptEvent
    /** Go on to the fix the missing permission needs. */
    data object Continue : AccessPromptEvent
}
