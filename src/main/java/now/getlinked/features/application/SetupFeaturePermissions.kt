/*
 * Handles feature permissions by converting each GuidePermission to a SetupPermission and
 * forwarding it to SetupPermissions. The two setup steps go either to the camera extension
 * permission or to the injected PIN callbacks. Every permission method converts first, so a
 * permission with no mapping returns false or does nothing.
 */
package now.getlinked.features.application

import kotlinx.coroutines.flow.Flow
import now.getlinked.access.domain.GuidePermission
import now.getlinked.access.domain.SetupPermission
import now.getlinked.access.ports.SetupPermissions
import now.getlinked.features.domain.FeatureStep
import now.getlinked.features.ports.FeaturePermissions

/**
 * [FeaturePermissions] over [SetupPermissions] plus the remote PIN setup step.
 *
 * A [GuidePermission] without a matching [SetupPermission] is never held, never allowed and never
 * asked for.
 *
 * @param remotePinSet whether a remote-control PIN is set.
 * @param setRemotePin starts setting the remote-control PIN.
 */
public class SetupFeaturePermissions(
    private val setup: SetupPermissions,
    override val changed: Flow<Unit>,
    private val remotePinSet: () -> Boolean = { true },
    private val setRemotePin: () -> Unit = {},
) : FeaturePermissions {
    // Held is tested by whether the converted permission is among the states reported for a
    // one-item list. This is a separate check from the granted call that allowed uses.
    override fun has(permission: GuidePermission): Boolean =
        SetupPermission.of(permission)?.let { it in setup.states(listOf(it)) } ?: false

    override fun allowed(permission: GuidePermission): Boolean =
        SetupPermission.of(permission)?.let(setup::granted) ?: false

    override fun stepDone(step: FeatureStep): Boolean = when (step) {
        FeatureStep.CameraExtension -> setup.granted(SetupPermission.CameraExtension)
        // With the default callback this step always counts as done, so the PIN step only matters
        // when remotePinSet is supplied.
        FeatureStep.RemotePin -> remotePinSet()
    }

    override fun ask(permission: GuidePermission) {
        SetupPermission.of(permission)?.let(setup::ask)
    }

    override fun turnOff(permission: GuidePermission) {
        SetupPermission.of(permission)?.let(setup::turnOff)
    }

    override fun doStep(step: FeatureStep) {
        when (step) {
            FeatureStep.CameraExtension -> setup.ask(SetupPermission.CameraExtension)
            FeatureStep.RemotePin -> setRemotePin()
        }
    }
}
