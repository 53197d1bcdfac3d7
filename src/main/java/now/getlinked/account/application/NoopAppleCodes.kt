/*
 * An AppleCodes whose send accepts any code and does nothing.
 */
package now.getlinked.account.application

import now.getlinked.account.ports.AppleCodes

/**
 * Throws the code away.
 */
object NoopAppleCodes : AppleCodes {
    override suspend fun send(code: String) = Unit
}
