/*
 * Selects between HEVC and H.264 handling of unit types and parameter sets.
 */
package now.getlinked.display.domain

enum class VideoCodec { H264, Hevc }
