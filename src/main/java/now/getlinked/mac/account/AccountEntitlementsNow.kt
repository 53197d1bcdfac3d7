/*
 * Wraps Entitlements as a no-argument function that returns entitlements.now() on each call.
 */
package now.getlinked.mac.account

import now.getlinked.store.application.Entitlements

private class AccountEntitlementsNow(private val entitlements: Entitlements) : () -> Long {
    override fun invoke(): Long = entitlements.now()
}
