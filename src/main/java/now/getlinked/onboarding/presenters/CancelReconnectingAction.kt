/*
 * Wraps the presenter as a no-argument callback that calls cancelReconnecting.
 */
package now.getlinked.onboarding.presenters

internal class CancelReconnectingAction(private val presenter: DeviceOnboardingPresenter) : () -> Unit {
	override fun invoke() {
		presenter.cancelReconnecting()
	}
}
