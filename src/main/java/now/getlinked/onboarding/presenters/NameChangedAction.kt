/*
 * Adapts the presenter to a name callback, passing each name to nameChanged.
 */
package now.getlinked.onboarding.presenters

internal class NameChangedAction(private val presenter: DeviceOnboardingPresenter) : (String) -> Unit {
	override fun invoke(name: String) {
		presenter.nameChanged(name)
	}
}
