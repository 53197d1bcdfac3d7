/*
 * Wraps the presenter as a no-argument callback that calls turnOnNotifications.
 */
package now.getlinked.onboarding.presenters

internal class TurnOnNotificationsAction(private val presenter: DeviceOnboardingPresenter) : () -> Unit {
	override fun invoke() {
		presenter.turnOnNotifications()
	}
}
