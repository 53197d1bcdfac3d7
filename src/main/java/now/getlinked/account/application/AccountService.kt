/*
 * Runs sign-in, account linking and sign-in-method removal against a cloud auth backend, keeping
 * the account in an AccountStore and publishing progress through two state flows. A provider sheet
 * yields a credential through ask. FirebaseAuth trades it for a CloudSession, and use merges the
 * session into the saved account. The fields session, saved and methodsKnown are changed under
 * lock, and idToken refreshes a near-expired session under that same lock. Because the Mutex is
 * not reentrant, every path that needs a fresh token calls idToken before taking the lock itself.
 * A credential rejected as belonging to another account is held, and continueLink later adds it
 * once the person signs in with the existing method.
 */
package now.getlinked.account.application

import java.util.concurrent.CancellationException
import kotlin.io.encoding.Base64
import kotlin.io.encoding.ExperimentalEncodingApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.longOrNull
import now.getlinked.account.domain.AccountDeletionException
import now.getlinked.account.domain.AccountState
import now.getlinked.account.domain.CloudException
import now.getlinked.account.domain.CloudSession
import now.getlinked.account.domain.DeletionReceipt
import now.getlinked.account.domain.PendingLink
import now.getlinked.account.domain.RemovalNeedsSignIn
import now.getlinked.account.domain.SavedAccount
import now.getlinked.account.domain.SignInCredential
import now.getlinked.account.domain.SignInMethodFailure
import now.getlinked.account.domain.SignInMethodProblem
import now.getlinked.account.domain.SignInMethodRemovalException
import now.getlinked.account.domain.SignInMethods
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ports.AccountDeletion
import now.getlinked.account.ports.AccountStore
import now.getlinked.account.ports.AppleCodes
import now.getlinked.account.ports.AppleSignIn
import now.getlinked.account.ports.CloudCredentials
import now.getlinked.account.ports.FirebaseAuth
import now.getlinked.account.ports.GoogleSignIn
import now.getlinked.account.ports.SignInMethodRemoval
import now.getlinked.link.domain.Fingerprint

/**
 * Orchestrates sign-in with Google or Apple: trades the provider credential for a cloud session,
 * keeps that session fresh behind [lock], and adds or removes sign-in methods on the signed-in
 * account. A provider identity that already belongs to another account is held so it can be linked
 * after signing in with the existing method ([continueLink]).
 */
class AccountService(
    private val google: GoogleSignIn,
    private val auth: FirebaseAuth,
    private val store: AccountStore,
    private val nowMs: () -> Long,
    private val apple: AppleSignIn? = null,
    private val appleCodes: AppleCodes = AppleCodes { },
    private val removal: SignInMethodRemoval = SignInMethodRemoval {
        // With no removal given, every removal fails as Unreachable, which remove reports as
        // SignInMethodProblem.Unreachable.
        throw SignInMethodRemovalException.Unreachable("removing sign-in methods isn't available here")
    },
) : CloudCredentials {

    // A held credential, the email of the account it belongs to, and the provider already on that
    // account (null when the backend did not name one).
    private class Held(
        val asked: Asked,
        val email: String,
        val existing: SignInProvider?,
        /** Until when [asked] is still worth spending on the link. */
        val goodUntilMs: Long,
    )

    // Writable state: signIn, adopt, publishProviders, signOut and accountDeleted replace it;
    // other callers only see the read-only state.
    private val mutableState = MutableStateFlow<AccountState>(AccountState.SignedOut)
    val state: StateFlow<AccountState> = mutableState.asStateFlow()

    /** Where adding, removing and linking sign-in methods stands. */
    private val mutableMethods = MutableStateFlow(SignInMethods())
    // Read-only view of the methods flow; the flags in it are set and cleared by add, unlink,
    // continueLink and the methods they call.
    val methods: StateFlow<SignInMethods> = mutableMethods.asStateFlow()

    // Guards session, saved and methodsKnown across suspensions; it is not reentrant, so nothing
    // holding it may call idToken, signOut or accountDeleted.
    private val lock = Mutex()

    /** A credential we could not sign in with, kept for [continueLink]. */
    @Volatile
    private var held: Held? = null
    // The persisted account and refresh token; after start it exists without a session until
    // idToken refreshes one from it.
    private var saved: SavedAccount? = null
    // The live session, or null until a sign-in or a refresh from saved creates one.
    private var session: CloudSession? = null

    /** The uid this service holds an account for, readable without suspending. */
    @Volatile
    private var currentUid: String? = null
    // Satisfies CloudCredentials.uid without suspending or taking the lock, which is why
    // currentUid is volatile.
    override val uid: String?
        get() = currentUid

    /** Run when the backend reports the account itself gone; settable by the caller. */
    var whenDeleted: suspend () -> Unit = { accountDeleted(note = true) }

    /** Whether the account's sign-in methods have been read from the backend. */
    @Volatile
    private var methodsKnown = false

    /** Whether this build can sign in with Apple — see [offers]. */
    val appleAvailable: Boolean
        get() = apple != null

    // Time windows, backend rejection messages and JWT claim readers shared by the instance
    // methods.
    companion object {
        /** Refresh the session this long before it lapses. */
        const val REFRESH_AHEAD_MS: Long = 5L * 60_000L

        /** How old a sign-in may be and still count as recent. */
        const val RECENT_SIGN_IN_MS: Long = 14L * 60_000L

        /** Rejection messages that mean the account itself is gone. */
        val ACCOUNT_GONE = setOf("USER_NOT_FOUND", "USER_DISABLED")

        /** How long a held credential is kept for linking at most. */
        const val PENDING_LINK_MS: Long = 10L * 60_000L
        /**
         * Taken off the link deadline in hold, so a held credential is dropped 30 seconds before
         * it would lapse.
         */
        const val PENDING_MARGIN_MS: Long = 30_000L

        /** Rejection messages that mean the method already belongs to another account. */
        val ON_ANOTHER_ACCOUNT = setOf("FEDERATED_USER_ID_ALREADY_LINKED", "EMAIL_EXISTS")

        /** Prefix of a rejection for a provider credential that can no longer be used. */
        const val STALE_CREDENTIAL = "INVALID_IDP_RESPONSE"

        /**
         * Ignores unknown keys so that any JWT payload parses; only the one requested claim is
         * read from it.
         */
        private val jwtJson = Json { ignoreUnknownKeys = true }

        /** An ID token's `auth_time` claim, in seconds. */
        fun authTimeOf(idToken: String): Long? = claimOf(idToken, "auth_time")

        /**
         * Null when the claim is missing, is not a primitive, or its content is not a whole
         * number.
         */
        internal fun claimOf(jwt: String, claim: String): Long? = rawClaimOf(jwt, claim)?.longOrNull

        /**
         * Only a JSON string counts; a numeric claim of the same name answers null.
         */
        internal fun textClaimOf(jwt: String, claim: String): String? =
            rawClaimOf(jwt, claim)?.takeIf { it.isString }?.content

        /**
         * Reads a claim from a JWT's payload without verifying it; anything malformed answers null.
         */
        @OptIn(ExperimentalEncodingApi::class)
        private fun rawClaimOf(jwt: String, claim: String): JsonPrimitive? {
            // The payload is the second dot-separated segment, so a token with no dot answers null
            // here.
            val payload = jwt.split('.').getOrNull(1) ?: return null
            return runCatching {
                // Base64url with padding optional, so payloads both with and without trailing '='
                // decode.
                val bytes = Base64.UrlSafe.withPadding(Base64.PaddingOption.ABSENT_OPTIONAL).decode(payload)
                // A payload that is not a JSON object fails the cast, and runCatching turns that
                // into null like any other decoding error.
                val json = jwtJson.parseToJsonElement(bytes.decodeToString()) as JsonObject
                json[claim] as? JsonPrimitive
            }.getOrNull()
        }
    }

    /** Restores a persisted account, if any. */
    fun start() {
        // With nothing stored the service stays SignedOut; no session is made here, so the first
        // idToken call refreshes from the saved refresh token.
        val account = store.load() ?: return
        saved = account
        currentUid = account.account.uid
        mutableState.value = AccountState.SignedIn(account.account)
    }

    /** Whether [provider] can be offered on this build; Apple needs an [AppleSignIn]. */
    fun offers(provider: SignInProvider): Boolean = when (provider) {
        // Apple is offered only when an AppleSignIn was given.
        SignInProvider.Apple -> apple != null
        SignInProvider.Google -> true
    }

    /** A provider credential and, for Apple, the authorization code that came with it. */
    private class Asked(val credential: SignInCredential, val code: String? = null)

    /** Asks [provider] for a credential; null when the person dismissed the sheet. */
    private suspend fun ask(provider: SignInProvider): Asked? = when (provider) {
        /**
         * A dismissed Google sheet gives null, which callers treat as the person backing out
         * rather than a failure.
         */
        SignInProvider.Google -> google.signIn()?.let { Asked(credential = it) }
        SignInProvider.Apple -> {
            // Reached only if Apple is asked for without an AppleSignIn; signIn turns this
            // Rejected into a Failed state.
            val apple = apple ?: throw CloudException.Rejected("Sign in with Apple isn't available here")
            apple.signIn()?.let { Asked(credential = it.credential, code = it.code) }
        }
    }

    // Returns true only when a session was adopted; dismissing the sheet, a held credential and a
    // failure all return false.
    suspend fun signIn(provider: SignInProvider = SignInProvider.Google): Boolean {
        // Any earlier held credential is dropped so that a new sign-in never links a stale one.
        dropPending()
        mutableState.value = AccountState.SigningIn
        // Declared outside try so the NeedsLinking handler can tell whether the provider actually
        // returned a credential.
        var asked: Asked? = null
        return try {
            asked = ask(provider)
            if (asked == null) {
                mutableState.value = signedInOrOut()
                return false
            }
            // adopt publishes SignedIn, so nothing more is needed on success.
            adopt(asked, auth.signIn(asked.credential))
            true
        } catch (taken: CloudException.NeedsLinking) {
            // The identity belongs to another account: keep the credential so it can be linked there.
            val sign = asked ?: throw taken
            // This handler comes before the general CloudException one, so a taken identity is
            // held instead of shown as Failed.
            hold(sign, taken)
            mutableState.value = signedInOrOut()
            false
        } catch (failure: CloudException) {
            // Any other backend failure becomes a visible Failed state carrying the backend
            // message.
            mutableState.value = AccountState.Failed(failure.message ?: "sign-in failed")
            false
        } catch (cancelled: CancellationException) {
            // On cancellation the earlier state is put back before rethrowing, so SigningIn is
            // never left on screen.
            mutableState.value = signedInOrOut()
            throw cancelled
        }
    }

    /** Store a completed session and publish it as signed-in. */
    private suspend fun adopt(asked: Asked, reply: CloudSession): CloudSession {
        // Builds the account under the lock and publishes it after release; the Apple follow-up
        // runs outside the lock.
        val credential = asked.credential
        val kept = lock.withLock {
            // A saved account is treated as the same account only when its uid matches the reply.
            val known = saved?.account?.takeIf { it.uid == reply.account.uid }
            // A different account: its sign-in methods have not been read yet.
            if (known == null) methodsKnown = false
            val learned = reply.account.withProfileFrom(credential.name, credential.photoUrl)
            // A returning account keeps the profile it already had.
            val account = if (known == null) learned else learned.withProfileFrom(known.name, known.photoUrl)
            // use merges in the providers already known for this uid and persists the result.
            use(reply.copy(account = account))
        }
        mutableState.value = AccountState.SignedIn(kept.account)
        // Reports whether methods are known, which is false for a newly adopted uid until
        // readMethods or setProviders runs.
        mutableMethods.update { it.copy(known = methodsKnown) }
        afterAppleSignIn(asked, kept)
        return kept
    }

    /** Remember a credential that belongs to another account, for [continueLink]. */
    private fun hold(asked: Asked, taken: CloudException.NeedsLinking) {
        // Null when the backend did not say which provider the existing account uses; continueLink
        // then cannot proceed.
        val existing = taken.provider
        // No longer than the credential's own `exp` (seconds), and no longer than PENDING_LINK_MS.
        val expiresAt = claimOf(asked.credential.idToken, "exp")
        val pendingUntil = nowMs() + PENDING_LINK_MS
        val goodUntilMs = minOf(
            pendingUntil,
            if (expiresAt != null) expiresAt * 1000 else pendingUntil,
        ) - PENDING_MARGIN_MS
        // Written without the lock; held is volatile so a later continueLink on another thread
        // sees it.
        held = Held(asked, taken.email, existing, goodUntilMs)
        // Publishes the pending link, clearing any earlier method failure. The last flag says
        // whether the existing method can be signed in with on this build.
        mutableMethods.update {
            it.copy(
                failure = null,
                pending = PendingLink(
                    taken.email,
                    asked.credential.provider,
                    existing,
                    existing != null && offers(existing),
                ),
            )
        }
    }

    // Forgets the held credential and hides the pending link; signIn calls this first.
    fun dropPending() {
        held = null
        mutableMethods.update { it.copy(pending = null) }
    }

    // Clears only the failure; a pending link or a removal waiting for sign-in is left as it is.
    fun dismissMethodFailure() {
        mutableMethods.update { it.copy(failure = null) }
    }

    /**
     * Signs in with the account's existing method, checks it is the same account the held
     * credential was meant for, then adds the held provider to it.
     */
    suspend fun continueLink(): Boolean {
        // Returns false without changing state when nothing is held or the existing method is
        // unknown or not offered here.
        val held = this.held ?: return false
        val with = held.existing?.takeIf(::offers) ?: return false
        val adding = held.asked.credential.provider
        // A retry clears the previous problem before asking again.
        mutableMethods.update { it.copy(pending = it.pending?.copy(problem = null)) }
        mutableState.value = AccountState.SigningIn
        try {
            val asked = ask(with)
            if (asked == null) {
                mutableState.value = signedInOrOut()
                return false
            }
            // Checked before reaching the backend: the email claim in the chosen credential must
            // match the held account, ignoring case.
            val chose = textClaimOf(asked.credential.idToken, "email")
            // An empty held email or a credential without an email claim skips this check.
            if (held.email.isNotEmpty() && chose != null && !chose.equals(held.email, ignoreCase = true)) {
                mutableState.value = signedInOrOut()
                // On a mismatch the held credential is kept and the problem is shown, so the
                // person can retry with the right account.
                pendingProblem(SignInMethodProblem.WrongAccount)
                return false
            }
            val reply = auth.signIn(asked.credential)
            // The backend's own account email is checked too, because the credential may carry no
            // email claim.
            if (held.email.isNotEmpty() && !reply.account.email.equals(held.email, ignoreCase = true)) {
                mutableState.value = signedInOrOut()
                pendingProblem(SignInMethodProblem.WrongAccount)
                return false
            }
            // Only after this sign-in succeeds is the held credential given up.
            adopt(asked, reply)
        } catch (failure: CloudException) {
            // A failed sign-in keeps the pending link and shows the problem as a retry problem,
            // not as a method failure.
            mutableState.value = signedInOrOut()
            pendingProblem(
                if (failure is CloudException.Unreachable) {
                    SignInMethodProblem.Unreachable
                } else {
                    SignInMethodProblem.Failed
                },
            )
            return false
        } catch (cancelled: CancellationException) {
            mutableState.value = signedInOrOut()
            throw cancelled
        }
        // The held credential is cleared and the pending link hidden before adding, so a failure
        // in add shows as a method failure rather than a pending link.
        this.held = null
        mutableMethods.update { it.copy(pending = null) }
        // The held credential is reused only while it is still good; otherwise the provider is asked again.
        add(adding, given = held.asked.takeIf { nowMs() < held.goodUntilMs }, waited = true)
        return true
    }

    // Does nothing when no link is pending, because the copy happens only through the nullable
    // pending value.
    private fun pendingProblem(problem: SignInMethodProblem) {
        mutableMethods.update { it.copy(pending = it.pending?.copy(problem = problem)) }
    }

    /** Attach [provider] to the signed-in account. */
    suspend fun link(provider: SignInProvider): Boolean = add(provider, given = null, waited = false)

    // The provider is marked in progress for the whole call, and finally clears it on every exit.
    private suspend fun add(provider: SignInProvider, given: Asked?, waited: Boolean): Boolean {
        // Nothing can be attached without a signed-in account.
        if (currentUid == null) return false
        mutableMethods.update { it.copy(working = provider, failure = null) }
        try {
            // Already on the account: nothing to ask for.
            if (given == null && !waited && provider in readMethods()) return true

            // Uses the held credential when given, otherwise asks the provider; a dismissed sheet
            // goes to notAdded.
            var asked = given ?: ask(provider) ?: return notAdded(provider, waited)
            val kept = try {
                attach(asked)
            } catch (stale: CloudException.Rejected) {
                // Only a held credential that went stale earns one fresh try.
                if (given == null) throw stale
                // A freshly asked credential, or a rejection for another reason, is not retried;
                // it goes to methodFailed.
                if (stale.message?.startsWith(STALE_CREDENTIAL) != true) throw stale
                asked = ask(provider) ?: return notAdded(provider, waited)
                attach(asked)
            }
            // The account is updated only while the state is SignedIn, so a sign-out during the
            // call is not undone.
            mutableState.update { if (it is AccountState.SignedIn) AccountState.SignedIn(kept.account) else it }
            afterAppleSignIn(asked, kept)
            return true
        } catch (failure: CloudException) {
            methodFailed(provider, failure)
            return false
        } finally {
            mutableMethods.update { it.copy(working = null) }
        }
    }

    /** The person dismissed the provider's sheet; after a link they were waiting on, say so. */
    private fun notAdded(provider: SignInProvider, waited: Boolean): Boolean {
        // Dismissing a sheet the person started themselves is silent; only after continueLink is
        // it shown as NotAdded.
        if (waited) {
            mutableMethods.update {
                it.copy(failure = SignInMethodFailure(provider, SignInMethodProblem.NotAdded))
            }
        }
        return false
    }

    /** Link the credential to the current session, with a fresh token. */
    private suspend fun attach(asked: Asked): CloudSession {
        // The token is fetched before taking the lock because idToken takes the lock itself; this
        // also refreshes the session that is read next.
        if (idToken() == null) throw CloudException.Unreachable("no token to add the method with")
        return lock.withLock {
            // A sign-out between the refresh and the lock leaves no session, and the call then
            // fails as Rejected.
            val current = session ?: throw CloudException.Rejected("signed out")
            val linked = auth.link(current, asked.credential)
            // use stores the linked session and merges in the providers already known, so the new
            // provider joins the account's set.
            use(
                linked.copy(
                    account = linked.account.withProfileFrom(asked.credential.name, asked.credential.photoUrl),
                ),
            )
        }
    }

    private fun methodFailed(provider: SignInProvider, failure: CloudException) {
        // Unreachable is checked first; otherwise the exact backend message decides whether the
        // method is on another account.
        val problem = when {
            failure is CloudException.Unreachable -> SignInMethodProblem.Unreachable
            failure.message in ON_ANOTHER_ACCOUNT -> SignInMethodProblem.OnAnotherAccount
            else -> SignInMethodProblem.Failed
        }
        mutableMethods.update { it.copy(failure = SignInMethodFailure(provider, problem)) }
    }

    /** Re-reads the account's sign-in methods; failures leave what is known as it was. */
    suspend fun refreshMethods() {
        // Does nothing when signed out; any backend failure is swallowed and methods stay as they
        // were.
        if (currentUid == null) return
        try {
            readMethods()
        } catch (_: CloudException) {
        }
    }

    private suspend fun readMethods(): Set<SignInProvider> {
        // As in attach, the token is fetched before the lock; without one this fails as
        // Unreachable.
        if (idToken() == null) throw CloudException.Unreachable("no token to read the sign-in methods with")
        val has = lock.withLock {
            val current = session ?: throw CloudException.Rejected("signed out")
            // setProviders persists the backend's set and marks methods known while still under
            // the lock.
            auth.methods(current).also { setProviders(it) }
        }
        // State is published after the lock is released; publishProviders only touches the flows.
        publishProviders()
        return has
    }

    /** Remove [provider] from the signed-in account. */
    suspend fun unlink(provider: SignInProvider): Boolean {
        // Also clears any removal that was waiting for a sign-in before starting this one.
        if (currentUid == null) return false
        mutableMethods.update { it.copy(working = provider, failure = null, signInAgain = null) }
        try {
            return remove(provider, signedInAgain = false)
        } finally {
            mutableMethods.update { it.copy(working = null) }
        }
    }

    /** Signs in again as asked by a removal, then retries that removal. */
    suspend fun continueUnlink(): Boolean {
        // Only a removal that asked for a fresh sign-in can be continued, and the person must
        // still be signed in.
        val waiting = mutableMethods.value.signInAgain ?: return false
        if (currentUid == null) return false
        mutableMethods.update {
            // The removal in progress is shown, and the problem from the last attempt is cleared
            // while the request is kept.
            it.copy(working = waiting.removing, failure = null, signInAgain = waiting.copy(problem = null))
        }
        try {
            val problem = when (signInAgain(waiting.with)) {
                SignedInAgain.Done -> null
                // A dismissed sheet returns false and leaves the request in place for another try.
                SignedInAgain.Closed -> return false
                SignedInAgain.AnotherAccount -> SignInMethodProblem.WrongAccount
                SignedInAgain.Unreachable -> SignInMethodProblem.Unreachable
                SignedInAgain.Failed -> SignInMethodProblem.Failed
            }
            // After signing in again, remove is told so, which stops it from asking a second time.
            if (problem == null) return remove(waiting.removing, signedInAgain = true)
            // Any other outcome is shown on the waiting request, which stays open for a retry.
            mutableMethods.update { it.copy(signInAgain = it.signInAgain?.copy(problem = problem)) }
            return false
        } finally {
            mutableMethods.update { it.copy(working = null) }
        }
    }

    // Abandons a removal that was waiting for the person to sign in again.
    fun dropUnlink() {
        mutableMethods.update { it.copy(signInAgain = null) }
    }

    // Returns true only when the backend's remaining set no longer contains the provider; every
    // other outcome records a problem or a sign-in request.
    private suspend fun remove(provider: SignInProvider, signedInAgain: Boolean): Boolean {
        val problem = try {
            // The remaining providers are stored and published before the result is judged, so the
            // visible set matches the backend either way.
            val left = removal.remove(provider)
            lock.withLock { setProviders(left) }
            publishProviders()
            if (provider !in left) {
                mutableMethods.update { it.copy(signInAgain = null) }
                return true
            }
            // The call succeeded but the provider is still listed, which counts as a plain
            // failure.
            SignInMethodProblem.Failed
        } catch (_: SignInMethodRemovalException.NeedsSignIn) {
            if (signedInAgain) {
                // A second demand for sign-in right after signing in again is a failure, not
                // another request.
                SignInMethodProblem.Failed
            } else {
                refreshMethods()
                // Ask for a fresh sign-in with another method this build can offer.
                val providers = saved?.account?.providers.orEmpty()
                // First provider other than the one being removed that this build offers. For
                // example, with {Google, Apple} and Google being removed, Apple is chosen only
                // when an AppleSignIn is present.
                val with = (providers - provider).firstOrNull(::offers)
                if (with != null) {
                    mutableMethods.update { it.copy(signInAgain = RemovalNeedsSignIn(provider, with)) }
                    return false
                }
                // No other offered method can prove the sign-in, so the person is told to sign in
                // again elsewhere.
                SignInMethodProblem.SignInAgainElsewhere
            }
        } catch (_: SignInMethodRemovalException.LastMethod) {
            // Methods are re-read so the display shows why this method cannot go.
            refreshMethods()
            SignInMethodProblem.LastMethod
        } catch (_: SignInMethodRemovalException.Unreachable) {
            SignInMethodProblem.Unreachable
        } catch (_: SignInMethodRemovalException.Rejected) {
            SignInMethodProblem.Failed
        }
        // Reached only on failure: the request to sign in again is dropped and the problem is
        // shown.
        mutableMethods.update {
            it.copy(failure = SignInMethodFailure(provider, problem), signInAgain = null)
        }
        return false
    }

    /** Driven only from inside [lock]. */
    private fun setProviders(providers: Set<SignInProvider>) {
        // Methods count as known even when there is no session to write them into.
        methodsKnown = true
        val current = session ?: return
        // An identical set leaves the session and store untouched.
        if (current.account.providers == providers) return
        val next = current.copy(account = current.account.copy(providers = providers))
        session = next
        val account = SavedAccount(next.account, next.refreshToken)
        // The new set is written to the store so it survives a restart.
        store.save(account)
        saved = account
    }

    // Publishes the account only while the visible state is SignedIn for the same uid, so a newer
    // sign-out or a different account is not overwritten.
    private fun publishProviders() {
        val account = saved?.account
        mutableState.update {
            if (it is AccountState.SignedIn && account != null && it.account.uid == account.uid) {
                AccountState.SignedIn(account)
            } else {
                it
            }
        }
        mutableMethods.update { it.copy(known = methodsKnown) }
    }

    /** After an Apple sign-in: send the authorization code, and store the name Apple gave. */
    private suspend fun afterAppleSignIn(asked: Asked, kept: CloudSession) {
        // Only Apple credentials carry a code and a name to report.
        if (asked.credential.provider != SignInProvider.Apple) return
        // Failing here does not undo the sign-in.
        asked.code?.let { authorizationCode ->
            try {
                appleCodes.send(authorizationCode)
            } catch (_: CloudException) {
            }
        }
        // A blank name from Apple leaves the account name alone.
        val given = asked.credential.name.takeIf(String::isNotBlank) ?: return
        // The name is pushed only when the kept account's name is that same name, so a different
        // name kept from an earlier profile is left as it is.
        if (kept.account.name != given) return
        try {
            // A failure to set the name is ignored; the sign-in already stands.
            auth.setName(kept, given)
        } catch (_: CloudException) {
        }
    }

    // removed distinguishes a deliberate account removal from a plain sign-out in the final state.
    suspend fun signOut(removed: Boolean = false) {
        // Clears the session, account and store under the lock so that an idToken call cannot
        // refresh them back in between.
        lock.withLock {
            session = null
            saved = null
            currentUid = null
            methodsKnown = false
            store.clear()
        }
        // The held credential and method flags are reset after the lock; neither is guarded by it.
        held = null
        mutableMethods.value = SignInMethods()
        mutableState.value = if (removed) AccountState.Removed else AccountState.SignedOut
    }

    /**
     * Deletes the account through [deletion]. When the backend asks for a recent sign-in, signs in
     * again (after telling the caller through [signingInAgain]) and tries once more.
     */
    suspend fun deleteAccount(
        deletion: AccountDeletion,
        notified: List<Fingerprint>,
        signingInAgain: () -> Unit = {},
    ): DeletionReceipt {
        // Only NeedsSignIn triggers a second try; any other failure from the first delete
        // propagates.
        try {
            return deletion.delete(notified)
        } catch (_: AccountDeletionException.NeedsSignIn) {
            signingInAgain()
        }
        // A failed or dismissed re-sign-in ends with NeedsSignIn, so the caller can prompt again.
        if (!reauthenticate()) {
            throw AccountDeletionException.NeedsSignIn("not signed in again")
        }
        // A second NeedsSignIn or any other error here propagates; there is no third try.
        return deletion.delete(notified)
    }

    /** Whether the current ID token's `auth_time` is within [RECENT_SIGN_IN_MS]. */
    suspend fun signedInRecently(): Boolean {
        // No token or no auth_time claim counts as not recent.
        val authAt = authTimeOf(idToken() ?: return false) ?: return false
        // For example, at now = 2,000,000 ms with auth_time = 1,200 s, the age is 800,000 ms,
        // within 840,000, so the sign-in is recent.
        return nowMs() - authAt * 1000 <= RECENT_SIGN_IN_MS
    }

    /** Apple when the account only has Apple and this build offers it; Google otherwise. */
    fun reauthenticationProvider(): SignInProvider {
        // An account whose methods are not yet known has an empty set and gets Google.
        val providers = saved?.account?.providers.orEmpty()
        return if (SignInProvider.Apple in providers && SignInProvider.Google !in providers && apple != null) {
            SignInProvider.Apple
        } else {
            SignInProvider.Google
        }
    }

    // Only Done counts as success; every other outcome, including a dismissed sheet, is false.
    suspend fun reauthenticate(provider: SignInProvider = reauthenticationProvider()): Boolean =
        signInAgain(provider) == SignedInAgain.Done

    /** Signs in again with [provider] as the same account, keeping its known methods. */
    private suspend fun signInAgain(provider: SignInProvider): SignedInAgain {
        // Without a signed-in uid there is nothing to confirm against.
        val uid = currentUid ?: return SignedInAgain.Failed
        try {
            val asked = ask(provider) ?: return SignedInAgain.Closed
            val reply = auth.signIn(asked.credential)
            // Signing in as a different uid is reported but not adopted: the existing session and
            // store are unchanged.
            if (reply.account.uid != uid) {
                return SignedInAgain.AnotherAccount
            }
            val kept = lock.withLock {
                val known = saved?.account
                val account = if (known == null) {
                    reply.account
                } else {
                    // The saved profile is kept and only the providers are merged; the reply's
                    // name and photo are not used.
                    known.copy(providers = known.providers + reply.account.providers)
                }
                use(reply.copy(account = account))
            }
            // The state is replaced only while it is still SignedIn.
            mutableState.update { if (it is AccountState.SignedIn) AccountState.SignedIn(kept.account) else it }
            val code = asked.code
            // The Apple code is sent here directly, and its failure is ignored like in
            // afterAppleSignIn; no name is set on this path.
            if (code != null && provider == SignInProvider.Apple) {
                try {
                    appleCodes.send(code)
                } catch (_: CloudException) {
                }
            }
            return SignedInAgain.Done
        } catch (_: CloudException.Unreachable) {
            return SignedInAgain.Unreachable
        } catch (_: CloudException) {
            return SignedInAgain.Failed
        }
    }

    /** Forgets the account; with [note] the state reports it deleted. */
    suspend fun accountDeleted(note: Boolean) {
        // Same clearing as signOut; only the final state differs.
        lock.withLock {
            session = null
            saved = null
            currentUid = null
            methodsKnown = false
            store.clear()
        }
        held = null
        mutableMethods.value = SignInMethods()
        // A note that lands after this device signed out (its own deletion) leaves it SignedOut.
        mutableState.update { if (note && it != AccountState.SignedOut) AccountState.Deleted else AccountState.SignedOut }
    }

    // Outcomes of signInAgain; reauthenticate treats all but Done as failure and continueUnlink
    // maps them to problems.
    private enum class SignedInAgain {
        Done,
        Closed,
        AnotherAccount,
        Unreachable,
        Failed,
    }

    fun acknowledgeDeleted() {
        // Moves the state to SignedOut only when it is Deleted, so any state reached in the
        // meantime is left alone.
        mutableState.compareAndSet(AccountState.Deleted, AccountState.SignedOut)
    }

    /** A fresh ID token for the signed-in account, refreshing if near expiry. */
    override suspend fun idToken(): String? {
        // Acted on after the lock: signing out or deleting takes the lock again.
        var gone = false
        // The lock is held for the check and the refresh, so concurrent callers wait and then
        // reuse the refreshed session.
        val refused = lock.withLock {
            val current = session
            // For example, with expiry at 1,000,000 ms, a call at 650,000 reuses the token
            // (350,000 ms left), while a call at 720,000 refreshes (280,000 ms left).
            if (current != null && current.expiresAtMs - nowMs() > REFRESH_AHEAD_MS) return current.idToken

            // With no live session, refresh from the saved account's refresh token.
            val stale = current ?: saved?.let {
                CloudSession(it.account, "", it.refreshToken, 0L)
            } ?: return null

            try {
                // These returns leave the lock through withLock, which releases it on every exit.
                return use(auth.refresh(stale)).idToken
            } catch (_: CloudException.Unreachable) {
                return null // the session survives; a later attempt may reach the network
            } catch (rejected: CloudException.Rejected) {
                // Only the named rejection messages mean the account is gone; any other rejection
                // signs out.
                gone = rejected.message in ACCOUNT_GONE
                true
            }
        }
        if (gone) {
            // Called after the lock is released, because the default handler takes the lock
            // itself.
            whenDeleted()
            return null
        }
        if (refused) {
            // A refused refresh clears the account; the caller gets null either way.
            signOut()
        }
        return null
    }

    /** Driven only from inside [lock], so it must not call back up into it. */
    private fun use(session: CloudSession): CloudSession {
        // Keep the methods already known for this account alongside the ones the session reports.
        val reported = saved?.account?.takeIf { it.uid == session.account.uid }?.providers.orEmpty()
        // For example, with {Google} saved and {Apple} reported for the same uid, the session ends
        // with {Google, Apple}; a different uid keeps only what is reported.
        val merged = session.copy(
            account = session.account.copy(providers = reported + session.account.providers),
        )
        this.session = merged
        val account = SavedAccount(merged.account, merged.refreshToken)
        // Comparing against saved avoids rewriting the store when a refresh changes nothing that
        // is persisted.
        if (account != saved) store.save(account) // write only when the saved account changed
        saved = account
        // Keeps uid in step with the session so callers that do not suspend see the new account.
        currentUid = merged.account.uid
        return merged
    }

    /** The state to surface when no sign-in completes: the existing account, or fully signed out. */
    private fun signedInOrOut(): AccountState = saved?.let { AccountState.SignedIn(it.account) } ?: AccountState.SignedOut
}
