/*
 * Clamps a screen session to a cap, taking the smaller value of size, bitrate and frame rate one
 * by one while every other field comes from the receiver.
 */
@file:JvmName("ScreenQualityKt")

package now.getlinked.screen.domain

/**
 * Lowest of each of size, bitrate and frame rate. A null [cap] leaves the session untouched.
 */
fun ScreenMessage.Start.cappedBy(cap: ScreenMessage.Start?): ScreenMessage.Start =
    if (cap == null) {
        this
    } else {
        // For example, 2560, 16 Mbps and 60 fps capped by 1920, 24 Mbps and 30 fps gives 1920, 16
        // Mbps and 30 fps.
        copy(
            maxSize = minOf(maxSize, cap.maxSize),
            bitrate = minOf(bitrate, cap.bitrate),
            fps = minOf(fps, cap.fps),
        )
    }
