package now.getlinked.mac.deck.adapters

/**
 * 一次 CPU tick 累计快照。
 */
data class CoreTicks(val user: Long, val system: Long, val idle: Long, val nice: Long) {
    /** 非空闲合计（用于求 CPU 占用率的 busy 量）。 */
    val busy: Long get() = user + system + nice
    /** 总和（用于求占用率的分母）。 */
    val total: Long get() = busy + idle
}
