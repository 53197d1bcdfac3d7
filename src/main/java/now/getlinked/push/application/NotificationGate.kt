/*
 * Maps the platform permission status to an answer, prompting only when the status is NotAsked,
 * while allowed checks without prompting.
 */
package now.getlinked.push.application

import now.getlinked.push.ports.NotificationPermission
import now.getlinked.push.ports.NotificationStatus

/**
 * Asks for the notification permission only when it has not been answered yet.
 */
class NotificationGate(private val permission: NotificationPermission) {

    /**
     * Returns the current answer, requesting the permission from the OS
     * only if it has never been asked.
     */
    suspend fun ask(reason: NotificationReason): NotificationAnswer = when (permission.status()) {
        NotificationStatus.Allowed -> NotificationAnswer.Granted
        // A prior denial is reported as Blocked without calling request, so the prompt is never
        // repeated here.
        NotificationStatus.Denied -> NotificationAnswer.Blocked
        // The Boolean from request picks between Granted and Refused.
        NotificationStatus.NotAsked ->
            if (permission.request()) NotificationAnswer.Granted else NotificationAnswer.Refused
    }

    /** Whether notifications are allowed right now, without asking. */
    suspend fun allowed(): Boolean = permission.status() == NotificationStatus.Allowed
}
