package now.getlinked.notifications.ui

/** One notification of a phone, as its page on the Mac lists it; [id] is its history identifier. */
data class PhoneNotificationUiState(
    val id: String,
    val appName: String,
    val title: String?,
    val text: String?,
    val time: String,
    val read: Boolean,
    val actions: List<String> = emptyList(),
    /** Indexes into [actions] that take a typed reply. */
    val replies: List<Int> = emptyList(),
)

/**
 * The shown phone's page on the Mac: which phone ([fingerprint], [deviceName]), whether it is
 * linked now, its battery, and its notifications newest first.
 */
data class PhoneUiState(
    val fingerprint: String? = null,
    val deviceName: String? = null,
    val connected: Boolean = false,
    val battery: Int? = null,
    val charging: Boolean = false,
    val notifications: List<PhoneNotificationUiState> = emptyList(),
) {
    val unread: Int get() = notifications.count { !it.read }
}
