package now.getlinked.account.domain

import now.getlinked.link.domain.IceServer

/** A relay login: its servers with their credentials, when it was issued and when it expires (epoch ms). */
data class RelayLogin(
    val servers: List<IceServer>,
    val issuedAtMs: Long,
    val expiresAtMs: Long,
) {
    /** The relay usernames it carries. */
    val usernames: Set<String> get() = servers.mapNotNullTo(LinkedHashSet()) { it.username }
}
