/*
 * Passes every message it is invoked with straight to the held LogFile's write.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class LinkHubLogWriterSecond(private val log: LogFile) : (String) -> Unit { override fun invoke(message: String) = log.write(message) }
