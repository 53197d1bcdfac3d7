/*
 * Turns sign-in provider credentials into CloudSession values and keeps them usable, through
 * Firebase Auth REST endpoints reached by one shared CloudHttp. signIn and link both go through
 * signInWithIdp. That call throws on needConfirmation or errorMessage replies, and session then
 * reads the tokens and expiry from the reply. refresh, setName and methods each start from an
 * existing session and send its refresh token or ID token; refresh and methods reject a reply
 * whose account id differs from the session's. Every deadline is computed from the injected nowMs
 * clock, so a fixed clock gives fixed expiries.
 */
package now.getlinked.account.adapters

import kotlin.time.Clock

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put

import now.getlinked.account.domain.Account
import now.getlinked.account.domain.CloudException
import now.getlinked.account.domain.CloudSession
import now.getlinked.account.domain.SignInCredential
import now.getlinked.account.domain.SignInProvider
import now.getlinked.account.ports.FirebaseAuth
import now.getlinked.account.ports.HttpEngine

/**
 * The [FirebaseAuth] contract, implemented on the Firebase Auth **REST API**:
 *
 * - [signIn] / [link] — `accounts:signInWithIdp`: the provider credential is posted as a form-encoded
 *   `postBody` (`id_token=…&providerId=…&nonce=…`), the nonce only where the credential has one.
 *   Linking adds `idToken`, the session's current account token.
 * - [refresh] — `securetoken/v1/token` (`grant_type=refresh_token`).
 * - [setName] — `accounts:update`.
 * - [methods] — `accounts:lookup`.
 */
class FirebaseRestAuth(
  private val apiKey: String,
  private val nowMs: () -> Long = { Clock.System.now().toEpochMilliseconds() },
  engine: HttpEngine = defaultHttpEngine(),
  private val identityUrl: String = IDENTITY,
  private val secureTokenUrl: String = SECURE_TOKEN,
) : FirebaseAuth {

  // The engine is used only to build this client, which every request in the class shares.
  private val http: CloudHttp = CloudHttp(engine)

  override suspend fun signIn(credential: SignInCredential): CloudSession {
    val reply = signInWithIdp(credential, idToken = null)
    // A reply without localId throws before any account is built. The provider set holds the
    // reply's providerId when SignInProvider.of recognises it, otherwise the credential's own
    // provider.
    val uid = reply.field("localId") ?: throw CloudException.Rejected("no account in the reply")
    val account = Account(
      uid = uid,
      email = reply.field("email").orEmpty(),
      name = reply.field("displayName").orEmpty(),
      photoUrl = reply.field("photoUrl"),
      providers = setOf(SignInProvider.of(reply.field("providerId")) ?: credential.provider),
    )
    return reply.session(account)
  }

  override suspend fun link(session: CloudSession, credential: SignInCredential): CloudSession {
    // Checked before any request, so an empty token never reaches the network.
    if (session.idToken.isEmpty()) throw CloudException.Rejected("no ID token to link with")
    val reply = signInWithIdp(credential, idToken = session.idToken)
    val uid = reply.field("localId") ?: throw CloudException.Rejected("no account in the reply")
    // A different localId means the backend attached the credential to another account, so the
    // session is not extended with it.
    if (uid != session.account.uid) throw CloudException.Rejected("the credential was linked to another account")
    // Providers is a set, so linking a provider the account already has leaves it unchanged.
    val account = session.account.copy(providers = session.account.providers + credential.provider)
    return reply.session(account)
  }

  /**
   * `accounts:signInWithIdp` with the credential carried as `postBody`, plus the nonce where there is one.
   *
   * A reply flagged `needConfirmation` names the verified providers and carries no tokens; it is
   * thrown as [CloudException.NeedsLinking] rather than read as an ordinary reply.
   */
  private suspend fun signInWithIdp(credential: SignInCredential, idToken: String?): JsonElement {
    val body = buildJsonObject {
      put(
        "postBody",
        CloudHttp.form(
          "id_token" to credential.idToken,
          "providerId" to credential.provider.id,
          *(credential.rawNonce?.let { arrayOf("nonce" to it) } ?: emptyArray<Pair<String, String>>()),
        ),
      )
      put("requestUri", "http://localhost")
      put("returnIdpCredential", true)
      put("returnSecureToken", true)
      // Only link passes a token here; signIn passes null, so the request is a plain sign-in.
      if (idToken != null) put("idToken", idToken)
    }
    val reply = http.request(
      "POST",
      "$identityUrl/accounts:signInWithIdp?key=${CloudHttp.encode(apiKey)}",
      body.toString(),
    ) ?: JsonNull

    val needsConfirmation = (reply as? JsonObject)?.get("needConfirmation")
    // Only a JSON boolean true takes this branch; a missing, false or non-boolean flag falls
    // through to the normal reply handling.
    if ((needsConfirmation as? JsonPrimitive)?.booleanOrNull == true) {
      val verified = (reply["verifiedProvider"] as? JsonArray).orEmpty()
        .firstNotNullOfOrNull { SignInProvider.of((it as? JsonPrimitive)?.contentOrNull) }
      throw CloudException.NeedsLinking(email = reply.field("email").orEmpty(), provider = verified)
    }

    // Only the text before " : " is kept, so a message like "CODE : detail" becomes the Rejected
    // message "CODE".
    reply.field("errorMessage")?.let { throw CloudException.Rejected(it.substringBefore(" : ")) }
    return reply
  }

  // Both tokens are required and throw Rejected when missing, while a missing expiresIn falls back
  // to the default lifetime in expiry.
  private fun JsonElement.session(account: Account): CloudSession = CloudSession(
    account = account,
    idToken = field("idToken") ?: throw CloudException.Rejected("no ID token in the reply"),
    refreshToken = field("refreshToken") ?: throw CloudException.Rejected("no refresh token in the reply"),
    expiresAtMs = expiry(field("expiresIn")),
  )

  override suspend fun refresh(session: CloudSession): CloudSession {
    val reply = http.request(
      "POST",
      "$secureTokenUrl/token?key=${CloudHttp.encode(apiKey)}",
      CloudHttp.form("grant_type" to "refresh_token", "refresh_token" to session.refreshToken),
      contentType = "application/x-www-form-urlencoded",
    )
    // The token endpoint replies with snake_case names (user_id, id_token, refresh_token,
    // expires_in), unlike the identity endpoints.
    val uid = reply.field("user_id") ?: throw CloudException.Rejected("no account in the reply")
    if (uid != session.account.uid) throw CloudException.Rejected("the token is for another account")
    // When the reply carries no refresh_token, the session keeps its old one.
    return session.copy(
      idToken = reply.field("id_token") ?: throw CloudException.Rejected("no ID token in the reply"),
      refreshToken = reply.field("refresh_token") ?: session.refreshToken,
      expiresAtMs = expiry(reply.field("expires_in")),
    )
  }

  override suspend fun setName(session: CloudSession, name: String) {
    // An empty token or a blank name returns without any request, and the reply of a sent request
    // is ignored.
    if (session.idToken.isEmpty() || name.isBlank()) return
    http.request(
      "POST",
      "$identityUrl/accounts:update?key=${CloudHttp.encode(apiKey)}",
      buildJsonObject {
        put("idToken", session.idToken)
        put("displayName", name)
        put("returnSecureToken", false)
      }.toString(),
    )
  }

  override suspend fun methods(session: CloudSession): Set<SignInProvider> {
    if (session.idToken.isEmpty()) throw CloudException.Rejected("no ID token to look the account up with")
    val reply = http.request(
      "POST",
      "$identityUrl/accounts:lookup?key=${CloudHttp.encode(apiKey)}",
      buildJsonObject { put("idToken", session.idToken) }.toString(),
    )
    // Only the first entry of users is read; a reply with no users array, or an empty one, throws
    // Rejected.
    val user = ((reply as? JsonObject)?.get("users") as? JsonArray).orEmpty().firstOrNull()
      ?: throw CloudException.Rejected("no account in the reply")

    // A reply that names any account other than the session's is rejected rather than trusted.
    if (user.field("localId") != session.account.uid) {
      throw CloudException.Rejected("the reply is for another account")
    }

    // A user with no providerUserInfo array yields an empty set instead of an error.
    return user.providersOf().orEmpty()
  }

  /** The providers in this lookup user's `providerUserInfo`, or null where the reply has no such array. */
  private fun JsonElement.providersOf(): Set<SignInProvider>? {
    val array = (this as? JsonObject)?.get("providerUserInfo") as? JsonArray ?: return null
    // Entries whose providerId SignInProvider.of does not recognise are dropped.
    return array.mapNotNull { SignInProvider.of(it.field("providerId")) }.toSet()
  }

  /** The backend reports an expiry in seconds (a delta); [CloudSession] wants a wall-clock deadline. */
  private fun expiry(expiresInSeconds: String?): Long =
    nowMs() + (expiresInSeconds?.toLongOrNull() ?: DEFAULT_LIFETIME_S) * 1000

  // The constructor defaults point at these endpoints; passing other base URLs redirects every
  // request.
  companion object {
    /** The live endpoints. */
    const val IDENTITY = "https://identitytoolkit.googleapis.com/v1"
    const val SECURE_TOKEN = "https://securetoken.googleapis.com/v1"
    private const val DEFAULT_LIFETIME_S = 3600L
  }
}
