/*
 * Names each health event kind and derives two prefixed strings from one lowercase label.
 */
package now.getlinked.linkhealth.domain

enum class HealthKind(val label: String) {
    ConnectOk("connect_ok"),
    ConnectSlow("connect_slow"),
    ConnectTimeout("connect_timeout"),
    ConnectFailed("connect_failed"),
    SessionDropped("session_dropped"),
    Reconnect("reconnect"),
    IceRestart("ice_restart"),
    RelayFallback("relay_fallback"),
    DecoderFallback("decoder_fallback"),
    RouteUpgrade("route_upgrade"),
    StreamStall("stream_stall"),
    FpsDip("fps_dip"),
    BitrateDrop("bitrate_drop"),
    KeyframeWait("keyframe_wait"),
    TerminalLag("terminal_lag"),
    SoundGap("sound_gap");

    /**
     * For example, ConnectOk gives link_connect_ok.
     */
    val eventName: String get() = "link_$label"

    /**
     * For example, SoundGap gives health.sound_gap.
     */
    val step: String get() = "health.$label"
}
