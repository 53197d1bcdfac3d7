package now.getlinked.find.ui

/**
 * What the ringing screen shows: the Mac that rings this device ([macName]), the time line above
 * the bell ([clock], none when null), whether this device is a phone (picks the subtitle) and
 * whether the torch flashes too (adds its chip).
 */
data class RingingUiState(
    val macName: String,
    val clock: String? = null,
    val phone: Boolean = true,
    val torch: Boolean = true,
)
