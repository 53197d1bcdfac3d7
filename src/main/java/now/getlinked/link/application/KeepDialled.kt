package now.getlinked.link.application

import now.getlinked.link.ports.Dialled

/** Passes the connect's outcome through unchanged. */
internal suspend fun keepDialled(it: Dialled): Dialled = it
