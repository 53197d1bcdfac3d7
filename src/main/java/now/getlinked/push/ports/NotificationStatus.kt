package now.getlinked.push.ports

/** OS notification permission. */
enum class NotificationStatus { NotAsked, Allowed, Denied }
