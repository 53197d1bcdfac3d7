package now.getlinked.link.application

import now.getlinked.link.domain.Refusal

/**
 * Reconnection policy: which closings are worth a redial, and which asks
 * lift a hold.
 */
object ReconnectRules {

    /** The idle closing reason. */
    const val IDLE = "idle"

    /** Closings that are not a silent drop. */
    private val NOT_DROPS = setOf("disconnected", "crossed", IDLE)

    /**
     * A close is worth a redial only when the link is in use, not held, the
     * reason is not one of [NOT_DROPS] and it is not a [Refusal].
     */
    fun redialsDrop(reason: String?, inUse: Boolean, held: Boolean): Boolean =
        inUse && !held && reason !in NOT_DROPS && Refusal.of(reason) == null

    /** `disconnected` is the peer closing. */
    fun isDisconnect(reason: String?): Boolean = reason == "disconnected"

    /** Only a [Ask.Connect] lifts a hold. */
    fun liftsHold(ask: Ask): Boolean = ask == Ask.Connect

    /** Why a Hello is sent. */
    enum class Ask { ByItself, CallBack, Connect }
}
