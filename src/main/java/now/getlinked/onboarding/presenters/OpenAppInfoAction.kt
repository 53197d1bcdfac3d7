/*
 * Wraps the presenter as a no-argument callback that calls openAppInfo.
 */
package now.getlinked.onboarding.presenters

internal class OpenAppInfoAction(private val presenter: DeviceOnboardingPresenter) : () -> Unit {
	override fun invoke() {
		presenter.openAppInfo()
	}
}
