/*
 * The network message on the link: which network a device is on, whether it hosts or joined a
 * hotspot, and the Wi-Fi's name.
 */
package now.getlinked.stats.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.HotspotRole
import now.getlinked.link.domain.LinkNetwork
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** A device's network. [network] and [hotspot] are the names of [LinkNetwork] and [HotspotRole]. */
@Serializable
data class NetworkState(val network: String, val hotspot: String? = null, val wifi: String? = null) {
    val linkNetwork: LinkNetwork get() = LinkNetwork.entries.firstOrNull { it.name == network } ?: LinkNetwork.Unknown
    val hotspotRole: HotspotRole? get() = HotspotRole.entries.firstOrNull { it.name == hotspot }
}

object NetworkMessages : MessageCodec<NetworkState> {
    const val STATE = "network.state"

    override val types = listOf(STATE)

    override fun encode(message: NetworkState): ControlMessage =
        ControlMessage(STATE, linkJson.encodeToJsonElement(message).jsonObject)

    override fun decode(message: ControlMessage): NetworkState? =
        if (message.type != STATE) null
        else runCatching { linkJson.decodeFromJsonElement<NetworkState>(message.body) }.getOrNull()
}
