/*
 * The payload of each handshake message: the version, the sender's role and what it tells about
 * itself. Encoded as UTF-8 JSON with linkJson, so unset fields are left out.
 */
package now.getlinked.link.domain

import kotlinx.serialization.Serializable

@Serializable
data class LinkHello(
    val v: Int = 1,
    val role: LinkRole,
    val name: String? = null,
    val kind: String? = null,
    val android: Int? = null,
    val features: List<String>? = null,
    val model: String? = null,
    val device: String? = null,
    val install: String? = null,
) {
    /** Whether every field is within the sizes a peer may claim. */
    val isWithinLimits: Boolean
        get() = listOfNotNull(name, kind, model, device, install).all { it.length <= MAX_TEXT } &&
            (features?.let { list -> list.size <= MAX_FEATURES && list.all { it.length <= MAX_TEXT } } ?: true)

    fun encode(): ByteArray = linkJson.encodeToString(serializer(), this).encodeToByteArray()

    companion object {
        const val MAX_TEXT = 128
        const val MAX_FEATURES = 64

        /** The hello in [bytes], or null when they hold none. */
        fun decode(bytes: ByteArray): LinkHello? =
            runCatching { linkJson.decodeFromString(serializer(), bytes.decodeToString()) }.getOrNull()
    }
}
