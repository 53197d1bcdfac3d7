/*
 * Binds MacApp's sharingPage to one MacApp instance as a three-argument function value, so callers
 * can pass it where a (Fingerprint, ShareKind, SharingPageActions) -> SharingPagePresenter is
 * expected. invoke unwraps the fingerprint and passes the call on through invoke_PJpeuo4 to the
 * bound receiver.
 */
package now.getlinked.mac.app

import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.FunctionReferenceImpl

import now.getlinked.devicesharing.application.SharingPageActions
import now.getlinked.devicesharing.application.SharingPagePresenter
import now.getlinked.devicesharing.domain.ShareKind
import now.getlinked.link.domain.Fingerprint

/** Function reference to [MacApp]'s `sharingPage`, bound to the given receiver. */
internal class MacAppSharingPageRef(
    receiver: Any,
) : FunctionReferenceImpl(
    3,
    receiver,
    MacApp::class.java,
    "sharingPage",
    "sharingPage-PJpeuo4(Ljava/lang/String;Lnow/getlinked/devicesharing/domain/ShareKind;Lnow/getlinked/devicesharing/application/SharingPageActions;)Lnow/getlinked/devicesharing/application/SharingPagePresenter;",
    0
), Function3<Fingerprint, ShareKind, SharingPageActions, SharingPagePresenter> {
    /**
     * The typed entry point. It unwraps the fingerprint to its String before passing the call on,
     * so the receiver's method only ever gets a plain string.
     */
    override fun invoke(
        p1: Fingerprint,
        p2: ShareKind,
        p3: SharingPageActions,
    ): SharingPagePresenter = invoke_PJpeuo4(p1.value, p2, p3)

    /**
     * Casts the bound receiver to MacApp on every call. A receiver of any other type fails here
     * with ClassCastException.
     */
    fun invoke_PJpeuo4(
        fingerprint: String,
        kind: ShareKind,
        actions: SharingPageActions,
    ): SharingPagePresenter = (receiver as MacApp).sharingPage_PJpeuo4(fingerprint, kind, actions)
}
