/*
 * Wraps the presenter as a no-argument callback that also calls finish.
 */
package now.getlinked.onboarding.presenters

internal class SecondFinishAction(private val presenter: DeviceOnboardingPresenter) : () -> Unit {
	override fun invoke() {
		presenter.finish()
	}
}
