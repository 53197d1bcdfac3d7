package now.getlinked.mac.deck.adapters

/** Seconds since boot, and the one-minute load average when it could be read. */
data class UptimeInfo(val seconds: Double, val load: Double?)
