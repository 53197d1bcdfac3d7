/*
 * The account page's actions on the Mac: each one goes to the cloud, its account or its device
 * records; work that waits on the network runs on the cloud's background context.
 */
package now.getlinked.mac.account

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.presenters.AccountPresenter
import now.getlinked.link.domain.Fingerprint

/** Carries out what the person asks on the account page. [chooseDevices] opens the plan's device picker. */
class MacAccountActions(
    private val cloud: MacCloud,
    private val scope: CoroutineScope,
    private val chooseDevices: () -> Unit = {},
) : AccountPresenter.Actions {
    override fun signIn() {
        cloud.signIn(SignInProvider.Google)
    }

    override fun signInWithApple() {
        cloud.signIn(SignInProvider.Apple)
    }

    override fun cancelSignIn() = cloud.cancelSignIn()

    override fun refreshSignInMethods() = background { cloud.account.refreshMethods() }

    override fun addSignInMethod(provider: SignInProvider) {
        cloud.addSignInMethod(provider)
    }

    override fun removeSignInMethod(provider: SignInProvider) {
        cloud.removeSignInMethod(provider)
    }

    override fun signInAgainToRemove() {
        cloud.signInAgainToRemove()
    }

    override fun cancelRemoval() = cloud.account.dropUnlink()

    override fun dismissDeletedNote() = cloud.account.acknowledgeDeleted()

    override fun dismissSignInMethodNote() = cloud.account.dismissMethodFailure()

    override fun continueLinking() = background { cloud.account.continueLink() }

    override fun cancelLinking() = cloud.account.dropPending()

    override fun signOut() {
        cloud.signOut()
    }

    override fun refresh() = background { cloud.devices.refresh() }

    override fun remove(id: String) = background { cloud.devices.remove(Fingerprint(id)) }

    override fun nameThisDevice(name: String) = background { cloud.devices.nameThisDevice(name) }

    override fun renameDevice(id: String, name: String) = background { cloud.devices.rename(Fingerprint(id), name) }

    override fun deleteAccount() {
        cloud.deleteAccount()
    }

    override fun dismissDeletion() = cloud.dismissDeletion()

    override fun openChooseDevices() = chooseDevices()

    private fun background(work: suspend () -> Unit) {
        scope.launch(cloud.background) { runCatching { work() }.onFailure { cloud.log("account: ${it.message}") } }
    }
}
