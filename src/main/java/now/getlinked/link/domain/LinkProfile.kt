package now.getlinked.link.domain

/**
 * Everything one side knows about the other.
 *
 * Whatever is null simply isn't known.
 */
data class LinkProfile(
    /** The device's own name. */
    val name: String,
    val kind: String? = null,
    /** Android version. */
    val android: Int? = null,
    /** Capability flags of that device. */
    val features: List<String>? = null,
    val model: String? = null,
    /** This device type. */
    val device: String? = null,
    /** Capability flags reported for the peer. */
    val peerFeatures: List<String>? = null,
    val install: String? = null,
    val form: String? = null,
) {
    /** This profile with [words] dropped from both capability lists; everything else is kept. */
    fun without(words: Set<String>) = if (words.isEmpty()) this else copy(
        features = features?.filterNot { it in words },
        peerFeatures = peerFeatures?.filterNot { it in words },
    )
}
