package now.getlinked.linkhealth.domain

/**
 * Tunable thresholds for the health detectors.
 *
 * Durations are milliseconds, shares are fractions in `0.0..1.0`. The two cap
 * knobs feed the per-kind aggregation cap.
 */
public data class HealthThresholds(
    /** Stalled-stream gap. */
    val stallMs: Long = 500,
    /** Slow dial. */
    val slowConnectMs: Long = 5_000,
    /** Sustained FPS dip: how far below the window median counts as "dipped". */
    val fpsDipShare: Double = 0.5,
    /** Sustained FPS dip: how long the dip must last before it reports. */
    val fpsDipMs: Long = 2_000,
    /** Bitrate-estimate drop: how much of the estimate was shed. */
    val bitrateDropShare: Double = 0.5,
    /** Keyframe-wait: how long a reported loss must sit before it reports. */
    val keyframeWaitMs: Long = 1_000,
    /** Terminal input lag. */
    val terminalLagMs: Long = 1_000,
    /** Max emissions of any one [HealthKind] inside [capWindowMs] before the cap trips. */
    val capPerKind: Int = 30,
    /** Sliding window for [capPerKind]. */
    val capWindowMs: Long = 60_000,
)
