/*
 * Wraps the presenter as a no-argument callback that calls finish.
 */
package now.getlinked.onboarding.presenters

internal class FinishAction(private val presenter: DeviceOnboardingPresenter) : () -> Unit {
	override fun invoke() {
		presenter.finish()
	}
}
