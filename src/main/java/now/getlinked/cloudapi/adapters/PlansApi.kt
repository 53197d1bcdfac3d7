/*
 * Reads the gateway's answers about plans: the entitlement a confirmed purchase grants
 * ({capabilities: [wire…], until?, productId?}), and the refusals it gives by message
 * ("another account", "moved recently:<epoch ms>", "integrity").
 */
package now.getlinked.cloudapi.adapters

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.longOrNull

import now.getlinked.store.domain.Capability
import now.getlinked.store.domain.Entitlement
import now.getlinked.store.domain.EntitlementSource
import now.getlinked.store.domain.Store
import now.getlinked.store.ports.IntegrityUnavailable
import now.getlinked.store.ports.PurchaseMovedRecently
import now.getlinked.store.ports.PurchaseOnAnotherAccount

object PlansApi {
    private const val ANOTHER_ACCOUNT = "another account"
    private const val MOVED_RECENTLY = "moved recently:"
    private const val INTEGRITY = "integrity"

    /** The error a refusal [message] stands for, or null for one not known here. */
    fun refusal(message: String?): Exception? = when {
        message == null -> null
        message == ANOTHER_ACCOUNT -> PurchaseOnAnotherAccount(message)
        message.startsWith(MOVED_RECENTLY) ->
            message.removePrefix(MOVED_RECENTLY).trim().toLongOrNull()?.let(::PurchaseMovedRecently)
        message == INTEGRITY -> IntegrityUnavailable(message)
        else -> null
    }

    /** The entitlement in [reply], or null when it holds none. Capabilities this build doesn't know are left out. */
    fun parseEntitlement(reply: JsonElement?): Entitlement? {
        val o = reply as? JsonObject ?: return null
        val words = o["capabilities"] as? JsonArray ?: return null
        return Entitlement(
            capabilities = words.mapNotNull { (it as? JsonPrimitive)?.contentOrNull?.let(Capability::of) }.toSet(),
            source = EntitlementSource.Purchase,
            until = (o["until"] as? JsonPrimitive)?.longOrNull,
            productId = (o["productId"] as? JsonPrimitive)?.contentOrNull,
            store = Store.AppStore,
        )
    }
}
