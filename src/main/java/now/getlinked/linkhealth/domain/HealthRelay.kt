/*
 * Maps relay transports onto the lowercase labels that health events use as their relay value.
 */
package now.getlinked.linkhealth.domain

import now.getlinked.link.domain.RelayTransport

enum class HealthRelay(
    override val label: String,
) : HealthLabel {
    Udp("udp"),
    Tcp("tcp"),
    Tls("tls"),
    ;

    companion object {
        /**
         * The when has no else, so adding a RelayTransport value stops compilation until a case is
         * added here.
         */
        fun of(transport: RelayTransport): HealthRelay =
            when (transport) {
                RelayTransport.Udp -> Udp
                RelayTransport.Tcp -> Tcp
                RelayTransport.Tls -> Tls
            }
    }
}
