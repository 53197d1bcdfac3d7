/*
 * The relay (TURN) logins from the gateway. POST /relay/login answers
 * {servers: [{urls: [...], username, credential}], issuedAtMs, expiresAtMs}; GET /relay/revoked
 * answers {beforeMs} (null when no login was ever ended). Refusals throw as LinkApi's errors do.
 */
package now.getlinked.cloudapi.adapters

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

import now.getlinked.account.domain.RelayLogin
import now.getlinked.account.ports.RelayLogins
import now.getlinked.account.ports.RelayRevocations
import now.getlinked.link.domain.IceServer

class RelayApi(private val api: LinkApi) : RelayLogins, RelayRevocations {
    /** A login, or null when the reply carries no relay server. */
    override suspend fun login(): RelayLogin? {
        val reply = api.post(LinkApi.path("relay", "login")) as? JsonObject ?: return null
        val servers = (reply["servers"] as? JsonArray).orEmpty().mapNotNull { entry ->
            val o = entry as? JsonObject ?: return@mapNotNull null
            val urls = (o["urls"] as? JsonArray).orEmpty().mapNotNull { (it as? JsonPrimitive)?.contentOrNull }
            IceServer(urls, o.text("username"), o.text("credential")).takeIf { urls.isNotEmpty() }
        }
        if (servers.isEmpty()) return null
        val issued = (reply["issuedAtMs"] as? JsonPrimitive)?.longOrNull ?: return null
        val expires = (reply["expiresAtMs"] as? JsonPrimitive)?.longOrNull ?: return null
        return RelayLogin(servers, issued, expires)
    }

    override suspend fun revokedBeforeMs(): Long? =
        ((api.get(LinkApi.path("relay", "revoked")) as? JsonObject)?.get("beforeMs") as? JsonPrimitive)?.longOrNull

    private fun JsonObject.text(name: String): String? = (this[name] as? JsonPrimitive)?.contentOrNull
}
