/*
 * Combines a live picture, the device's reported stats, a picture size, a frame-arrival snapshot
 * and a sending rate into one set of nullable display figures. Each figure comes only from the
 * inputs that carry it, so any missing input leaves its figures null.
 */
package now.getlinked.screen.ui

import now.getlinked.link.domain.ConnectionLabel
import now.getlinked.screen.domain.FrameArrival
import now.getlinked.screen.domain.LivePicture
import now.getlinked.stats.domain.DeviceStats

/**
 * The figures shown for the selected device's picture. A figure that is not
 * known stays null.
 */
data class PictureStats(
  val connection: ConnectionLabel? = null,
  val width: Int? = null,
  val height: Int? = null,
  val fps: Double? = null,
  val mbps: Double? = null,
  val roundTripMs: Double? = null,
  /** The bitrate the device lowered to, in Mbps. */
  val loweredMbps: Double? = null,
  /** Frames dropped while the rate was lowered; only kept when above zero. */
  val dropped: Long? = null,
  /** The longest gap between arriving frames. */
  val longestGapMs: Long? = null,
  val sendingMbps: Double? = null,
  val delayMs: Long? = null,
) {
  companion object {
    /**
     * Builds the figures from what is at hand. The measured arrival rate is
     * preferred over the device's reported fps, and the device's connection
     * over one derived from the picture's route.
     */
    fun of(
      picture: LivePicture,
      stats: DeviceStats?,
      size: Pair<Int, Int>?,
      arrival: FrameArrival.Snapshot? = null,
      sendingKbps: Int? = null,
      delayMs: Long? = null,
    ): PictureStats {
      // Null when no stats are given. fps then depends only on the arrival snapshot, and mbps
      // stays null.
      val video = stats?.video
      // The rate counts only while it is marked lowered. Otherwise loweredMbps and dropped both
      // stay null.
      val lowered = picture.rate?.takeIf { it.lowered }
      // For example, a lowered bitrate of 2_500_000 gives 2.5 Mbps, a sending rate of 1500 kbps
      // gives 1.5 Mbps, and a dropped count of 0 becomes null.
      return PictureStats(
        connection = stats?.connection ?: ConnectionLabel.of(
          route = picture.route,
          network = null,
        ),
        width = size?.first,
        height = size?.second,
        fps = arrival?.framesPerSecond?.toDouble() ?: video?.fps,
        mbps = video?.mbps,
        roundTripMs = stats?.roundTripMs,
        loweredMbps = lowered?.let { it.bitrate.toDouble() / 1_000_000.0 },
        dropped = lowered?.dropped?.takeIf { it > 0 },
        longestGapMs = arrival?.longestGapMs,
        sendingMbps = sendingKbps?.let { it.toDouble() / 1000.0 },
        delayMs = delayMs,
      )
    }
  }
}
