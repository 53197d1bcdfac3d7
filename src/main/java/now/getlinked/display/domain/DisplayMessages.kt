/*
 * The extend-display messages on the link, between the Mac and the device showing its extra
 * display.
 */
package now.getlinked.display.domain

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject
import now.getlinked.link.domain.ControlMessage
import now.getlinked.link.domain.LinkPeer
import now.getlinked.link.domain.MessageCodec
import now.getlinked.link.domain.linkJson

/** A display message. */
sealed interface DisplayMessage {
    /** The Mac starts extending at [size]. */
    @Serializable
    data class Start(val size: DisplaySize) : DisplayMessage

    /** Either side ends the extended display. */
    data object Stop : DisplayMessage

    /** The Mac asks the device to bring the viewer forward. */
    data object Show : DisplayMessage

    /** The device asks the Mac to extend to it. */
    data object Request : DisplayMessage

    @Serializable
    data class Orientation(val orientation: DisplayOrientation) : DisplayMessage

    /** Whether the viewer runs at full brightness. */
    @Serializable
    data class Brightness(val full: Boolean) : DisplayMessage

    /** Whether touches on the viewer drive the Mac. */
    @Serializable
    data class Touch(val enabled: Boolean) : DisplayMessage

    /** Whether the Mac is awake. */
    @Serializable
    data class Awake(val awake: Boolean) : DisplayMessage

    /** Whether the viewer is on screen. */
    @Serializable
    data class Showing(val showing: Boolean) : DisplayMessage
}

/** Encodes display messages as control messages and back. */
object DisplayMessages : MessageCodec<DisplayMessage> {
    const val FEATURE = "display"
    const val START = "display.start"
    const val STOP = "display.stop"
    const val SHOW = "display.show"
    const val REQUEST = "display.request"
    const val ORIENTATION = "display.orientation"
    const val BRIGHTNESS = "display.brightness"
    const val TOUCH = "display.touch"
    const val AWAKE = "display.awake"
    const val SHOWING = "display.showing"

    override val types = listOf(START, STOP, SHOW, REQUEST, ORIENTATION, BRIGHTNESS, TOUCH, AWAKE, SHOWING)

    override fun encode(message: DisplayMessage): ControlMessage = when (message) {
        is DisplayMessage.Start -> ControlMessage(START, linkJson.encodeToJsonElement(message).jsonObject)
        DisplayMessage.Stop -> ControlMessage(STOP, JsonObject(emptyMap()))
        DisplayMessage.Show -> ControlMessage(SHOW, JsonObject(emptyMap()))
        DisplayMessage.Request -> ControlMessage(REQUEST, JsonObject(emptyMap()))
        is DisplayMessage.Orientation -> ControlMessage(ORIENTATION, linkJson.encodeToJsonElement(message).jsonObject)
        is DisplayMessage.Brightness -> ControlMessage(BRIGHTNESS, linkJson.encodeToJsonElement(message).jsonObject)
        is DisplayMessage.Touch -> ControlMessage(TOUCH, linkJson.encodeToJsonElement(message).jsonObject)
        is DisplayMessage.Awake -> ControlMessage(AWAKE, linkJson.encodeToJsonElement(message).jsonObject)
        is DisplayMessage.Showing -> ControlMessage(SHOWING, linkJson.encodeToJsonElement(message).jsonObject)
    }

    override fun decode(message: ControlMessage): DisplayMessage? = runCatching {
        when (message.type) {
            START -> linkJson.decodeFromJsonElement<DisplayMessage.Start>(message.body)
            STOP -> DisplayMessage.Stop
            SHOW -> DisplayMessage.Show
            REQUEST -> DisplayMessage.Request
            ORIENTATION -> linkJson.decodeFromJsonElement<DisplayMessage.Orientation>(message.body)
            BRIGHTNESS -> linkJson.decodeFromJsonElement<DisplayMessage.Brightness>(message.body)
            TOUCH -> linkJson.decodeFromJsonElement<DisplayMessage.Touch>(message.body)
            AWAKE -> linkJson.decodeFromJsonElement<DisplayMessage.Awake>(message.body)
            SHOWING -> linkJson.decodeFromJsonElement<DisplayMessage.Showing>(message.body)
            else -> null
        }
    }.getOrNull()

    /** Whether [peer] can show an extended display: a device that offers the display feature. */
    fun canExtendTo(peer: LinkPeer): Boolean = peer.kind != "mac" && peer.offers(FEATURE)
}
