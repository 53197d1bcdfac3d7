/*
 * The access conversation between a Mac and a device, as Link control messages. A block travels
 * as one text, `feature:block` or `feature:permission:<permission>`, so a STATE can list them.
 */
package now.getlinked.access.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** One access message. */
sealed interface AccessMessage {
    /** Device → Mac: every feature it blocks now, as block texts. */
    @Serializable
    data class State(val blocked: List<String>) : AccessMessage

    /** Device → Mac: one feature was just refused. */
    @Serializable
    data class Blocked(val block: String) : AccessMessage

    /** Mac → device: please allow [feature] (a [DeviceFeature] wire). */
    @Serializable
    data class Ask(val id: Int, val feature: String) : AccessMessage

    /** Device → Mac: the answer (an [AccessAnswer] wire) to request [id]. */
    @Serializable
    data class Answer(val id: Int, val feature: String, val answer: String) : AccessMessage

    /** Mac → device: request [id] is no longer wanted. */
    @Serializable
    data class Cancel(val id: Int) : AccessMessage
}

object AccessMessages : MessageCodec<AccessMessage> {
    const val STATE = "access.state"
    const val BLOCKED = "access.blocked"
    const val ASK = "access.ask"
    const val ANSWER = "access.answer"
    const val CANCEL = "access.cancel"

    override val types = listOf(STATE, BLOCKED, ASK, ANSWER, CANCEL)

    override fun encode(message: AccessMessage): ControlMessage = when (message) {
        is AccessMessage.State -> ControlMessage(STATE, linkJson.encodeToJsonElement(message).jsonObject)
        is AccessMessage.Blocked -> ControlMessage(BLOCKED, linkJson.encodeToJsonElement(message).jsonObject)
        is AccessMessage.Ask -> ControlMessage(ASK, linkJson.encodeToJsonElement(message).jsonObject)
        is AccessMessage.Answer -> ControlMessage(ANSWER, linkJson.encodeToJsonElement(message).jsonObject)
        is AccessMessage.Cancel -> ControlMessage(CANCEL, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): AccessMessage? = runCatching {
        when (message.type) {
            STATE -> linkJson.decodeFromJsonElement<AccessMessage.State>(message.body)
            BLOCKED -> linkJson.decodeFromJsonElement<AccessMessage.Blocked>(message.body)
            ASK -> linkJson.decodeFromJsonElement<AccessMessage.Ask>(message.body)
            ANSWER -> linkJson.decodeFromJsonElement<AccessMessage.Answer>(message.body)
            CANCEL -> linkJson.decodeFromJsonElement<AccessMessage.Cancel>(message.body)
            else -> null
        }
    }.getOrNull()

    fun ask(id: Int, feature: DeviceFeature): AccessMessage.Ask = AccessMessage.Ask(id, feature.wire)

    fun answer(id: Int, feature: DeviceFeature, answer: AccessAnswer): AccessMessage.Answer =
        AccessMessage.Answer(id, feature.wire, answer.name.lowercase())

    /** An answer's meaning; anything unknown counts as declined. */
    fun answerOf(answer: String): AccessAnswer =
        AccessAnswer.entries.firstOrNull { it.name.lowercase() == answer } ?: AccessAnswer.Declined

    /** The text of [feature] blocked by [block]. */
    fun block(feature: DeviceFeature, block: FeatureBlock): String = feature.wire + ":" + when (block) {
        is FeatureBlock.NeedsPermission -> PERMISSION + ":" + block.permission.wire
        FeatureBlock.Busy -> BUSY
        FeatureBlock.Unsupported -> UNSUPPORTED
        FeatureBlock.Disabled -> DISABLED
        FeatureBlock.NeedsApproval -> APPROVAL
    }

    /** The snapshot of everything [blocked]. */
    fun state(blocked: Map<DeviceFeature, FeatureBlock>): AccessMessage.State =
        AccessMessage.State(blocked.map { (feature, block) -> block(feature, block) })

    /** A block text read back; null for one this build cannot read. */
    fun read(text: String): Pair<DeviceFeature, FeatureBlock>? {
        val parts = text.split(':')
        val feature = DeviceFeature.fromWire(parts.first()) ?: return null
        val block = when (parts.getOrNull(1)) {
            PERMISSION -> DevicePermission.fromWire(parts.getOrNull(2))?.let { FeatureBlock.NeedsPermission(it) }
            BUSY -> FeatureBlock.Busy
            UNSUPPORTED -> FeatureBlock.Unsupported
            DISABLED -> FeatureBlock.Disabled
            APPROVAL -> FeatureBlock.NeedsApproval
            else -> null
        } ?: return null
        return feature to block
    }

    private const val PERMISSION = "permission"
    private const val BUSY = "busy"
    private const val UNSUPPORTED = "unsupported"
    private const val DISABLED = "disabled"
    private const val APPROVAL = "approval"
}
