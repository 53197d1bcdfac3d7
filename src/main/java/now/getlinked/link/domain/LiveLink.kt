/*
 * Live figures of a connected link: its hop count and throughput.
 */
package now.getlinked.link.domain

data class LiveLink(val hops: Int, val bytesPerSecond: Double)
