/*
 * A TV this phone can reach: its link id and name, whether it is linked now, and whether the last
 * try to reach it failed.
 */
package now.getlinked.tvremote.ui

data class TvTarget(
    val linkId: String,
    val name: String,
    val connected: Boolean = false,
    val unreachable: Boolean = false,
)
