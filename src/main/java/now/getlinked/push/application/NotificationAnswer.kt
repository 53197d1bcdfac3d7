package now.getlinked.push.application

/** What the asking found out, stated so each platform bridge can branch. */
enum class NotificationAnswer {
    /** Allowed now — the caller may press on (fire the notification). */
    Granted,

    /** Asked just now, and the answer was no. */
    Refused,

    /** Already denied before; not asked again. */
    Blocked,
}
