package now.getlinked.link.application

/** An owner that keeps every default reaction of [LinkSessions.Owner]. */
private object OwnerDefaults : LinkSessions.Owner
