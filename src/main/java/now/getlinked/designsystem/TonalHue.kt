/*
 * Defines eleven colour families, each pairing a FeatureTone for light backgrounds with one for
 * dark backgrounds. Callers pass the active ColorScheme to tone, which measures the background's
 * relative luminance. Below 0.5 it returns the dark pair, and otherwise the light pair. A white
 * background with luminance 1.0 therefore gets light, a near-black one gets dark, and a background
 * at exactly 0.5 also gets light.
 */
package now.getlinked.designsystem

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * Tonal hue registry: the colour families a feature can resolve to. Each hue carries a tone for
 * light themes (light container, deep on-tone) and one for dark themes (deep container, light
 * on-tone); [tone] picks between them from the active scheme's background.
 */
enum class TonalHue(val light: FeatureTone, val dark: FeatureTone) {
    /**
     * Every entry keeps one pattern: the dark tone's second colour repeats the light tone's first
     * colour. A new hue should keep that pairing to match the others. Entries are declared in
     * ordinal order, so inserting one shifts the ordinals of every entry after it.
     */
    Blue(
        light = FeatureTone(Color(0xFFD3E4FF), Color(0xFF0B3A66)),
        dark = FeatureTone(Color(0xFF24507D), Color(0xFFD3E4FF)),
    ),

    Teal(
        light = FeatureTone(Color(0xFFC4EEF4), Color(0xFF0A4A52)),
        dark = FeatureTone(Color(0xFF1D5760), Color(0xFFC4EEF4)),
    ),

    Green(
        light = FeatureTone(Color(0xFFC6EEDF), Color(0xFF0E4A3C)),
        dark = FeatureTone(Color(0xFF1F5245), Color(0xFFC6EEDF)),
    ),

    Lime(
        light = FeatureTone(Color(0xFFE2E9B8), Color(0xFF3A4300)),
        dark = FeatureTone(Color(0xFF4A5320), Color(0xFFE2E9B8)),
    ),

    Amber(
        light = FeatureTone(Color(0xFFFFDDB3), Color(0xFF5A3A00)),
        dark = FeatureTone(Color(0xFF5E4417), Color(0xFFFFDDB3)),
    ),

    Sand(
        light = FeatureTone(Color(0xFFF6E2C2), Color(0xFF4E3606)),
        dark = FeatureTone(Color(0xFF5A4520), Color(0xFFF6E2C2)),
    ),

    Coral(
        light = FeatureTone(Color(0xFFFFDAD4), Color(0xFF6B1D12)),
        dark = FeatureTone(Color(0xFF73342A), Color(0xFFFFDAD4)),
    ),

    Pink(
        light = FeatureTone(Color(0xFFFFD8E5), Color(0xFF6A1B3E)),
        dark = FeatureTone(Color(0xFF6E2B49), Color(0xFFFFD8E5)),
    ),

    Purple(
        light = FeatureTone(Color(0xFFE8DDFF), Color(0xFF3E2A75)),
        dark = FeatureTone(Color(0xFF4A3A80), Color(0xFFE8DDFF)),
    ),

    Indigo(
        light = FeatureTone(Color(0xFFDCE1FF), Color(0xFF252F6B)),
        dark = FeatureTone(Color(0xFF38438A), Color(0xFFDCE1FF)),
    ),

    /** Neutral slate. */
    Grey(
        light = FeatureTone(Color(0xFFE1E2E8), Color(0xFF191C20)),
        dark = FeatureTone(Color(0xFF33363B), Color(0xFFE1E2E8)),
    );

    /** Resolve this hue to the tone matching the active theme's background. */
    fun tone(scheme: ColorScheme): FeatureTone = if (scheme.background.luminance() < 0.5f) dark else light
}
