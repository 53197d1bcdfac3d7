/*
 * How long a dial waits for the link to come up, and how long a cable peer has to say hello.
 */
package now.getlinked.link.application

import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

/** How long one dial waits for an answer and the link to come up. */
val WAIT: Duration = 20.seconds

/** Milliseconds a peer on the cable has to send its hello. */
const val HELLO_WITHIN: Long = 5_000L
