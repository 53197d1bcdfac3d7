/*
 * Exposes AccountsApi through the account ports. Every call builds a fresh AccountsApi from the
 * supplied provider, so each request uses whichever LinkApi the provider returns at that moment.
 */
package now.getlinked.cloudapi.adapters

import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ports.AppleCodes
import now.getlinked.account.ports.SignInMethodRemoval

/**
 * The Apple code relay ([AppleCodes]) over a live [LinkApi], resolved per
 * call; each code is sent together with [client].
 */
fun appleCodes(
    client: String,
    api: () -> LinkApi,
): AppleCodes =
    object : AppleCodes {
        override suspend fun send(code: String) {
            // The api provider is invoked at send time, not when the relay is created.
            AccountsApi(api()).sendAppleCode(code, client)
        }
    }

/**
 * The removal seam over a live [LinkApi], resolved per call like [appleCodes].
 */
fun signInMethodRemoval(api: () -> LinkApi): SignInMethodRemoval =
    object : SignInMethodRemoval {
        override suspend fun remove(provider: SignInProvider): Set<SignInProvider> =
            AccountsApi(api()).removeSignInMethod(provider)
    }
