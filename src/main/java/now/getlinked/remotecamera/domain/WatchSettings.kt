/*
 * Holds per-watch settings; kotlinx.serialization decoding fills any missing field with the
 * default given here.
 */
package now.getlinked.remotecamera.domain

import kotlinx.serialization.Serializable

@Serializable
data class WatchSettings(
    val access: WatchAccess = WatchAccess.Nobody,
    val chime: Boolean = true,
    val overInternet: Boolean = true,
    val talk: Boolean = false,
    val googleHome: Boolean = false,
)
