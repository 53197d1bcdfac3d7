/*
 * Gives a two-argument function that turns a share id and a completion callback into a new
 * SharingPersonPresenter. The presenter is wired to the app's device shares and scope, and the
 * share id is unwrapped first. Every call builds a new presenter, and nothing is cached.
 */
package now.getlinked.mac.app

import kotlin.jvm.functions.Function2

import now.getlinked.devicesharing.application.SharingPersonPresenter
import now.getlinked.devicesharing.domain.ShareId

/**
 * Builds the [SharingPersonPresenter] for a share.
 */
@Suppress("FunctionName")
internal class SharingPersonFactory(
    private val app: MacApp,
) : Function2<ShareId, () -> Unit, SharingPersonPresenter> {
    override fun invoke(
        share: ShareId,
        done: () -> Unit,
    ): SharingPersonPresenter = invoke_vQFWuEk(share.value, done)

    fun invoke_vQFWuEk(
        share: String,
        done: () -> Unit,
    ): SharingPersonPresenter = SharingPersonPresenter(
        ShareId(share),
        app.cloud.deviceShares,
        done,
        app.scope,
    )
}
