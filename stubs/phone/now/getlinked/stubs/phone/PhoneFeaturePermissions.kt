/*
 * Stand-in for the Android grants the phone's features need (screen capture, notification access,
 * contacts, ...) where there is no phone OS: every grant is held and allowed, and none changes.
 */
package now.getlinked.stubs.phone

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import now.getlinked.access.domain.GuidePermission
import now.getlinked.features.domain.FeatureStep
import now.getlinked.features.ports.FeaturePermissions

object PhoneFeaturePermissions : FeaturePermissions {
    override fun has(permission: GuidePermission): Boolean = true

    override fun allowed(permission: GuidePermission): Boolean = true

    override fun stepDone(step: FeatureStep): Boolean = true

    override fun ask(permission: GuidePermission) {}

    override fun turnOff(permission: GuidePermission) {}

    override fun doStep(step: FeatureStep) {}

    override val changed: Flow<Unit> = emptyFlow()
}
