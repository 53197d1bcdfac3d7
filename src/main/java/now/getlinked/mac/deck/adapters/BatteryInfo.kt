package now.getlinked.mac.deck.adapters

/** 电池状态快照。 */
data class BatteryInfo(
    /** 剩余电量百分比。 */
    val percent: Int,
    /** 是否正在充电。 */
    val charging: Boolean,
    /** 是否接通电源。 */
    val plugged: Boolean,
    /** 电池剩余使用时长，单位**分钟**；无法给出时为 null。 */
    val minutesLeft: Double? = null,
)
