/*
 * Where the link reports the steps of its attempts and the trace ids of its messages. The default
 * trace keeps nothing; a start may install one that records.
 */
package now.getlinked.link.ports

import now.getlinked.link.domain.Fingerprint

object LinkTracing {
    interface Trace {
        fun attempt(session: String, step: String, peer: String?, attributes: Map<String, String> = emptyMap()) {}

        fun attempt(session: String, step: String, peer: Fingerprint, attributes: Map<String, String> = emptyMap()) =
            attempt(session, step, peer.value, attributes)

        fun opened(trace: String, peer: String, role: String) {}

        fun closed(trace: String?, peer: String?, opened: Boolean) {}

        fun failed(where: String, error: Throwable, trace: String?) {}

        fun sent(trace: String?, type: String, id: String) {}

        fun received(trace: String?, type: String, id: String) {}

        /** The trace id of the work running now, if any. */
        fun current(): String? = null

        /** Runs [block] as part of [trace]. */
        fun <T> within(trace: String?, block: () -> T): T = block()
    }

    @Volatile
    var trace: Trace = object : Trace {}
}
