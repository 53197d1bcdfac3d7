/*
 * Wraps the presenter as a no-argument callback that calls nameDone.
 */
package now.getlinked.onboarding.presenters

internal class NameDoneAction(private val presenter: DeviceOnboardingPresenter) : () -> Unit {
	override fun invoke() {
		presenter.nameDone()
	}
}
