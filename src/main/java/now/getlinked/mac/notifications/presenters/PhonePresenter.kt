/*
 * A phone's page on the Mac: the phone shown, whether it is linked now, its battery, and the
 * notifications it mirrored, newest first. Presses go to the link's notification history and,
 * for actions and dismissals, back to the phone.
 */
package now.getlinked.mac.notifications.presenters

import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.link.presenters.MacLink
import now.getlinked.notifications.domain.NotificationRecord
import now.getlinked.notifications.domain.NotificationResponse
import now.getlinked.notifications.domain.PhoneEvent
import now.getlinked.notifications.ui.PhoneNotificationUiState
import now.getlinked.notifications.ui.PhoneUiState

class PhonePresenter(
    private val link: MacLink,
    private val nameOf: (Fingerprint) -> String,
    scope: CoroutineScope,
    private val zone: ZoneId = ZoneId.systemDefault(),
) {
    private val shown = MutableStateFlow<Fingerprint?>(null)

    val state: StateFlow<PhoneUiState> =
        combine(shown, link.peers, link.batteries, link.history) { device, peers, batteries, history ->
            // With no page chosen, the first linked phone is shown.
            val fingerprint = device ?: peers.firstOrNull()?.peer?.fingerprint
            if (fingerprint == null) {
                PhoneUiState()
            } else {
                val battery = batteries[fingerprint]
                PhoneUiState(
                    fingerprint = fingerprint.value,
                    deviceName = nameOf(fingerprint),
                    connected = peers.any { it.peer.fingerprint == fingerprint && it.connected },
                    battery = battery?.level,
                    charging = battery?.charging == true,
                    notifications = history.filter { it.peer == fingerprint }.sortedByDescending { it.at }.map(::row),
                )
            }
        }.stateIn(scope, SharingStarted.Eagerly, PhoneUiState())

    /** Shows the page of the device [fingerprint]. */
    fun show(fingerprint: String) {
        shown.value = Fingerprint(fingerprint)
    }

    /** The page is on screen: what it shows has been seen, so its notifications are read. */
    suspend fun attend() {
        val device = state.value.fingerprint ?: return
        link.markAllNotificationsRead(Fingerprint(device))
    }

    fun onEvent(event: PhoneEvent) {
        val device = state.value.fingerprint?.let(::Fingerprint) ?: return
        when (event) {
            is PhoneEvent.MarkRead -> link.markNotificationsRead(listOf(event.id))
            PhoneEvent.MarkAllRead -> link.markAllNotificationsRead(device)
            is PhoneEvent.Remove -> link.removeNotification(event.id)
            PhoneEvent.Clear -> link.clearNotifications(device)
            is PhoneEvent.Action -> {
                link.respond(NotificationResponse.Action(device, keyOf(event.id), event.index, event.text))
                link.markNotificationsRead(listOf(event.id))
            }
            is PhoneEvent.Dismiss -> {
                link.respond(NotificationResponse.Dismissed(device, keyOf(event.id)))
                link.removeNotification(event.id)
            }
        }
    }

    /** The notification key in a history identifier (peer, a slash, then the key). */
    private fun keyOf(id: String): String = id.substringAfter('/')

    private fun row(record: NotificationRecord) = PhoneNotificationUiState(
        id = record.identifier,
        appName = record.notification.appName ?: record.notification.app,
        title = record.notification.title,
        text = record.notification.text,
        time = TIME.format(Instant.ofEpochMilli(record.at).atZone(zone)),
        read = record.read,
        actions = record.notification.actions,
        replies = record.notification.replies,
    )

    private companion object {
        val TIME: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")
    }
}
