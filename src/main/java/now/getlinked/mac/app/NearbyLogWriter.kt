/*
 * Sends each message it receives to the held LogFile's write.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

internal class NearbyLogWriter(private val log: LogFile) : (String) -> Unit { override fun invoke(message: String) = log.write(message) }
