/*
 * Holds flag rows, an admin hash and health rows, which default to empty.
 */
package now.getlinked.flags.ui

data class DeveloperUiState(val flags: List<DeveloperFlagRow>, val adminHash: String, val health: List<DeveloperHealthRow> = emptyList())
