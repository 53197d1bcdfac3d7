/*
 * Adapts a LogFile into a string sink, where each message goes straight to write.
 */
package now.getlinked.mac.app

import now.getlinked.mac.platform.adapters.LogFile

private class LinkHubLogWriter(private val log: LogFile) : (String) -> Unit { override fun invoke(message: String) = log.write(message) }
