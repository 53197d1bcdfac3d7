/*
 * Wraps the presenter as a no-argument callback that calls setupFinished.
 */
package now.getlinked.onboarding.presenters

internal class SetupFinishedAction(private val presenter: DeviceOnboardingPresenter) : () -> Unit {
	override fun invoke() {
		presenter.setupFinished()
	}
}
