/*
 * One opened frame: the channel it came on and its body.
 */
package now.getlinked.link.domain

class ChannelFrame(val channel: ChannelId, val body: ByteArray)
