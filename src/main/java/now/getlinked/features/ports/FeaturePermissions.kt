/*
 * Declares the permission checks, requests and setup steps that feature code relies on, plus a
 * flow that signals state changes.
 */
package now.getlinked.features.ports

import kotlinx.coroutines.flow.Flow
import now.getlinked.access.domain.GuidePermission
import now.getlinked.features.domain.FeatureStep

interface FeaturePermissions {
    fun has(permission: GuidePermission): Boolean
    fun allowed(permission: GuidePermission): Boolean
    fun stepDone(step: FeatureStep): Boolean
    fun ask(permission: GuidePermission)
    fun turnOff(permission: GuidePermission)
    fun doStep(step: FeatureStep)
    /**
     * Emits Unit only, so collectors must re-query has, allowed or stepDone.
     */
    val changed: Flow<Unit>
}
