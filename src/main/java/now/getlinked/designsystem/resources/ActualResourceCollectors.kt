/*
 * Exposes every drawable, string, string-array, plural and font resource of Res as a map keyed by
 * name. Each map is built by handing one fresh mutable map to collector functions that add their
 * entries.
 */
package now.getlinked.designsystem.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

// Maps of all generated resources, built lazily on first access.
public val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    // All six drawable collectors fill this same map, so the result is one combined map.
    val map = mutableMapOf<String, DrawableResource>()
    _collectCommonMainDrawable3Resources(map)
    _collectCommonMainDrawable0Resources(map)
    _collectCommonMainDrawable4Resources(map)
    _collectCommonMainDrawable5Resources(map)
    _collectCommonMainDrawable1Resources(map)
    _collectCommonMainDrawable2Resources(map)
    // The lazy delegate builds the map once, synchronized by default. Every later read returns
    // that same instance.
    map
}

public val Res.allStringResources: Map<String, StringResource> by lazy {
    val map = mutableMapOf<String, StringResource>()
    _collectCommonMainString0Resources(map)
    map
}

public val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    // No collector runs here, so this map and the plural map are always empty.
    map
}

public val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}

public val Res.allFontResources: Map<String, FontResource> by lazy {
    val map = mutableMapOf<String, FontResource>()
    _collectCommonMainFont0Resources(map)
    map
}
