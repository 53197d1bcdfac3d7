/*
 * Holds one connection-health record and flattens it into two outputs: text key/value pairs built
 * from its labelled fields, and a number map built from its Long fields. Both skip fields that are
 * unset. kind and atMs are never part of either output.
 */
package now.getlinked.linkhealth.domain

data class HealthEvent(
    val kind: HealthKind,
    val stream: HealthStream = HealthStream.None,
    val route: HealthRoute? = null,
    val relay: HealthRelay? = null,
    val peerKind: DeviceKindLabel? = null,
    val deviceKind: DeviceKindLabel? = null,
    val reason: HealthCode? = null,
    val stage: HealthCode? = null,
    val result: HealthResult? = null,
    val from: HealthCode? = null,
    val to: HealthCode? = null,
    val ms: Long? = null,
    val value: Long? = null,
    val target: Long? = null,
    val dropped: Long? = null,
    val atMs: Long? = null,
) {
    /**
     * stream always comes first because it has a default rather than a null. Every other pair
     * appears only when its field is non-null, in the same order as TEXT_PARAMS.
     */
    fun params(): List<Pair<String, String>> =
        listOfNotNull(
            "stream" to stream.label,
            route?.let { "route" to it.label },
            relay?.let { "relay" to it.label },
            peerKind?.let { "peer_kind" to it.label },
            deviceKind?.let { "device_kind" to it.label },
            reason?.let { "reason" to it.label },
            stage?.let { "stage" to it.label },
            result?.let { "result" to it.label },
            from?.let { "from" to it.label },
            to?.let { "to" to it.label },
        )

    /**
     * dropped is kept only when it is positive, so zero or a negative count is left out. For
     * example, ms = 120 with dropped = 0 yields just {ms=120}.
     */
    fun numbers(): Map<String, Long> =
        listOfNotNull(
            ms?.let { "ms" to it },
            value?.let { "value" to it },
            target?.let { "target" to it },
            dropped?.takeIf { it > 0 }?.let { "dropped" to it },
        ).toMap()

    /**
     * These key names match those emitted by params() and numbers(), in the same order.
     */
    companion object {
        val TEXT_PARAMS = listOf(
            "stream", "route", "relay", "peer_kind", "device_kind",
            "reason", "stage", "result", "from", "to",
        )
        val NUMBER_PARAMS = listOf("ms", "value", "target", "dropped")
    }
}
