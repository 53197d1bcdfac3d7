package now.getlinked.connection.domain

/** Where extending this Mac's screen to a device stands. */
sealed interface ConnectionState {
    /** Nothing extended. */
    data object Idle : ConnectionState

    /** The stream is being set up. */
    data object Starting : ConnectionState

    /** The stream runs. */
    data object Running : ConnectionState

    /** The stream could not start, on [fingerprint] when it was for one device. */
    data class Failed(val failure: StreamFailure, val fingerprint: String? = null) : ConnectionState
}
