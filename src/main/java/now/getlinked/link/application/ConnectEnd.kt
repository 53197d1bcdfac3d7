/*
 * Early connect outcomes: failure with a reason, or timeout with optional stage.
 */
package now.getlinked.link.application

/** Ways connecting can end early. */
sealed interface ConnectEnd {
    class Failed(val reason: String) : ConnectEnd
    class TimedOut(val stage: String? = null) : ConnectEnd
}
