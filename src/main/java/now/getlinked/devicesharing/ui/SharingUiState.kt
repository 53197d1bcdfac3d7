/*
 * The people a TV is shared with, on its settings' sharing section.
 */
package now.getlinked.devicesharing.ui

/** One person: a share ([invited] false) or an emailed invite ([invited] true), by its [id]. */
data class SharingRow(val id: String, val name: String, val detail: String, val invited: Boolean)

/** The sharing section: the owner's first name, the people, and the row whose removal awaits confirming. */
data class SharingUiState(
    val owner: String,
    val people: List<SharingRow>,
    val confirming: String? = null,
)
