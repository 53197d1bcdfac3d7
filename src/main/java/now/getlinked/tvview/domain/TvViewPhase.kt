/*
 * Where seeing a TV's screen from another device stands.
 */
package now.getlinked.tvview.domain

/** Why a TV's screen can't be seen. */
enum class TvViewRefusal {
    /** The person at the TV said no. */
    Declined,

    /** The TV was shared without letting its screen be seen. */
    NotCovered,
}

sealed interface TvViewPhase {
    /** Not looking. */
    data object Idle : TvViewPhase

    /** Asked the TV to show its screen. */
    data object Asking : TvViewPhase

    /** The TV waits for someone there to let it show. */
    data object WaitingOnTv : TvViewPhase

    data class Showing(val width: Int, val height: Int) : TvViewPhase

    data class Refused(val reason: TvViewRefusal) : TvViewPhase

    /** The picture stopped; [reason] as the mirror gave it, null when none was given. */
    data class Ended(val reason: String?) : TvViewPhase
}
