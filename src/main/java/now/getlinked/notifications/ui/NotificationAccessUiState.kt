/*
 * The notification access page: which system screen the user has to visit next. A sideloaded app
 * must first be allowed the restricted setting in its app info; then notification access is
 * turned on.
 */
package now.getlinked.notifications.ui

/** The next system screen on the way to notification access. */
enum class AccessStep {
    AllowRestrictedSettings,
    TurnOnAccess,
}

/** The state of the notification access page. */
data class NotificationAccessUiState(val step: AccessStep)
