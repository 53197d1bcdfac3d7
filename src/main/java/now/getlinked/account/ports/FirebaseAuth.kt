/*
 * Port for a cloud account service that signs in with or links a SignInCredential, refreshes a
 * CloudSession, reads its sign-in methods and sets a display name. Every call after signIn takes a
 * session obtained earlier, so callers pass the latest returned CloudSession to the next call.
 * Only methods and setName have default bodies; the rest must be implemented.
 */
package now.getlinked.account.ports

import now.getlinked.account.domain.CloudSession
import now.getlinked.account.domain.SignInCredential
import now.getlinked.account.domain.SignInProvider

interface FirebaseAuth {
	/** Signs in with [credential] and returns the resulting session. */
	suspend fun signIn(credential: SignInCredential): CloudSession

	/** Links [credential] to the account behind [session] and returns the resulting session. */
	suspend fun link(session: CloudSession, credential: SignInCredential): CloudSession

	/**
	 * Sign-in methods of the account behind [session]. The default reflects
	 * [CloudSession.account]; implementations may override this to fetch fresh state.
	 */
	suspend fun methods(session: CloudSession): Set<SignInProvider> = session.account.providers

	/** Updates the display name of the account behind [session]. A no-op by default. */
	suspend fun setName(session: CloudSession, name: String) {}

	/** Refreshes the session of the account behind [session]. */
	suspend fun refresh(session: CloudSession): CloudSession
}
