/*
 * Holds timing limits for connection attempts as Durations, plus a private code string.
 */
@file:JvmName("RtcAttemptKt")

package now.getlinked.link.application

import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

val BYE_WITHIN = 2.seconds

val ANSWER_WITHIN = 10.seconds

/**
 * Counted from the wake receipt, not from the start of the wait.
 */
val WAKE_GRACE = 15.seconds

val CANDIDATE_BATCH = 50.milliseconds

internal val PAIR_SETTLES = 2.seconds
internal val ROUTE_POLL = 250.milliseconds
val LOCAL_PAIR_WITHIN = 2.seconds
val DIRECT_PAIR_WITHIN = 4.seconds
val RECOVER_WITHIN = 12.seconds
val RESTART_RESEND = 1.seconds
val RELAY_CHECK = 1.minutes

private const val NO_PATH_CODE = "no_path"
