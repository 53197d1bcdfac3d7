/*
 * One health row with a kind, a place, an optional millisecond value and an optional SeenAgo.
 */
package now.getlinked.flags.ui

import now.getlinked.presence.domain.SeenAgo

data class DeveloperHealthRow(val kind: String, val where: String, val ms: Long?, val ago: SeenAgo?)
