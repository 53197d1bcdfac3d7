/*
 * Lists the live stats a tile can bind to; each entry's wire string matches its serial name, so
 * serialization and of agree, and fromMac singles out LINK as the only stat not from the Mac.
 */
package now.getlinked.deck.domain

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Live stats a tile can bind to, keyed by their [wire] name.
 *
 * Every stat originates on the Mac except [LINK], which is derived on the phone.
 */
@Serializable
enum class Stat(val wire: String) {
    @SerialName("cpu") CPU("cpu"),
    @SerialName("gpu") GPU("gpu"),
    @SerialName("memory") MEMORY("memory"),
    @SerialName("network") NETWORK("network"),
    @SerialName("disk") DISK("disk"),
    @SerialName("battery") BATTERY("battery"),
    @SerialName("link") LINK("link"),
    @SerialName("topApp") TOP_APP("topApp"),
    @SerialName("uptime") UPTIME("uptime"),
    @SerialName("nowPlaying") NOW_PLAYING("nowPlaying");

    /** True for Mac-origin stats. */
    val fromMac: Boolean get() = this != LINK

    companion object {
        /**
         * Linear, case-sensitive scan: "cpu" gives CPU, while "CPU" or an unknown name gives null.
         */
        fun of(wire: String): Stat? = entries.firstOrNull { it.wire == wire }
    }
}
