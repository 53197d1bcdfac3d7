package now.getlinked.link.ui

import androidx.compose.runtime.compositionLocalOf
import now.getlinked.designsystem.Feature

/** The host whose capabilities the current surfaces may offer; [HostFeatures.all] by default. */
val LocalHostFeatures = compositionLocalOf { HostFeatures.all }

/**
 * A preview host standing in for an iPhone: its wire names plus Find, Cameras and
 * Sound offered on top.
 */
val IosHostPreview = HostFeatures.of(
    features = listOf("ios", "display", "remote", "share", "clipboard", "terminal"),
    also = setOf(Feature.Find, Feature.Cameras, Feature.Sound),
    stats = false,
    mirrors = true,
    tvRemote = true,
    viewsMedia = true,
    rungByPush = true,
)
