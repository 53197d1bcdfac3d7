/*
 * Wraps the presenter as a no-argument callback that calls skipNotifications.
 */
package now.getlinked.onboarding.presenters

internal class SkipNotificationsAction(private val presenter: DeviceOnboardingPresenter) : () -> Unit {
	override fun invoke() {
		presenter.skipNotifications()
	}
}
