package now.getlinked.account.ports

import now.getlinked.account.domain.RelayLogin

/** Fetches a login for the relay (TURN) servers; null when none is issued. */
fun interface RelayLogins {
    suspend fun login(): RelayLogin?
}

/** The moment before which every relay login was ended, if any. */
fun interface RelayRevocations {
    suspend fun revokedBeforeMs(): Long?
}
