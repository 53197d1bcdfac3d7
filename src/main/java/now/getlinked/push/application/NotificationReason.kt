/*
 * Enumerates the situations in which notification permission gets requested.
 */
package now.getlinked.push.application

/** Why the notification permission is being asked for. */
enum class NotificationReason {
    RingSwitchOn,

    ConnectNeedsWake,

    Onboarding,
}
