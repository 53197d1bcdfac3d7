/*
 * One WebRTC stats report: its id, type and members by name.
 */
package now.getlinked.link.domain

data class RtcStatsEntry(val id: String, val type: String, val members: Map<String, Any?>)
