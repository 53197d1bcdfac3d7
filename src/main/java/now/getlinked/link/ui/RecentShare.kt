/*
 * One recent share as the home and Shared pages show it: what it was, which way it went, with
 * whom, how long ago, and where a received file was saved.
 */
package now.getlinked.link.ui

import now.getlinked.history.domain.SharedDirection
import now.getlinked.history.domain.SharedKind
import now.getlinked.presence.domain.SeenAgo

data class RecentShare(
    val kind: SharedKind,
    val direction: SharedDirection,
    val title: String,
    val peer: String,
    val ago: SeenAgo,
    val location: String = "",
)
