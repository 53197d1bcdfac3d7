/*
 * Gives each feature of the app a fixed visual identity: one shape and two FeatureTone pairs, one
 * for light surfaces and one for dark. The enum constants make the set closed and known at compile
 * time. Callers pass the current Material ColorScheme to tone, which reads only its background
 * color and returns the matching pair. The enum keeps no theme state, so the result follows
 * whatever scheme each call passes.
 */
package now.getlinked.designsystem

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/**
 * A per-feature in-app accent identity: a shape plus a light and a dark tone.
 *
 * To add a feature create an enum entry, specifying shape and tones (double colors based on themes).
 *
 * [tone] picks the light/dark variant from the live theme scheme, use like `Feature.RemoteScreen.tone(scheme)`.
 */
enum class Feature(
    val shape: FeatureShapeKind,
    /** Tone used on a light background. */
    val light: FeatureTone,
    /** Tone used on a dark background. */
    val dark: FeatureTone,
) {
    /**
     * Each entry uses a different FeatureShapeKind, and together they use all 18, so the shape
     * alone identifies a feature. In every entry the dark tone's content color equals the light
     * tone's container color, and a new entry should keep the same pairing.
     */
    RemoteScreen(FeatureShapeKind.RoundedSquare, light = FeatureTone(Color(0xFFD3E4FF), Color(0xFF0B3A66)), dark = FeatureTone(Color(0xFF24507D), Color(0xFFD3E4FF))),
    Terminal(FeatureShapeKind.Cookie9, light = FeatureTone(Color(0xFFC6EEDF), Color(0xFF0E4A3C)), dark = FeatureTone(Color(0xFF1F5245), Color(0xFFC6EEDF))),
    Sound(FeatureShapeKind.Circle, light = FeatureTone(Color(0xFFE8DDFF), Color(0xFF3E2A75)), dark = FeatureTone(Color(0xFF4A3A80), Color(0xFFE8DDFF))),
    BrowseFiles(FeatureShapeKind.Cookie7, light = FeatureTone(Color(0xFFF2E0D0), Color(0xFF55320F)), dark = FeatureTone(Color(0xFF5F4128), Color(0xFFF2E0D0))),
    SendFiles(FeatureShapeKind.Arch, light = FeatureTone(Color(0xFFFFDDB3), Color(0xFF5A3A00)), dark = FeatureTone(Color(0xFF5E4417), Color(0xFFFFDDB3))),
    Clipboard(FeatureShapeKind.Clover4, light = FeatureTone(Color(0xFFFFD8E5), Color(0xFF6A1B3E)), dark = FeatureTone(Color(0xFF6E2B49), Color(0xFFFFD8E5))),
    DoNotDisturb(FeatureShapeKind.Flower6, light = FeatureTone(Color(0xFFDCE1FF), Color(0xFF252F6B)), dark = FeatureTone(Color(0xFF38438A), Color(0xFFDCE1FF))),
    Notifications(FeatureShapeKind.Gem, light = FeatureTone(Color(0xFFD6F0C6), Color(0xFF214C0A)), dark = FeatureTone(Color(0xFF2F5A1C), Color(0xFFD6F0C6))),
    Calls(FeatureShapeKind.SoftBurst12, light = FeatureTone(Color(0xFFC4EEF4), Color(0xFF0A4A52)), dark = FeatureTone(Color(0xFF1D5760), Color(0xFFC4EEF4))),
    Texts(FeatureShapeKind.Pill, light = FeatureTone(Color(0xFFF6E2C2), Color(0xFF4E3606)), dark = FeatureTone(Color(0xFF5A4520), Color(0xFFF6E2C2))),
    Cameras(FeatureShapeKind.Cookie6, light = FeatureTone(Color(0xFFF3DAF3), Color(0xFF5B1F5C)), dark = FeatureTone(Color(0xFF5E3260), Color(0xFFF3DAF3))),
    Find(FeatureShapeKind.Cookie4, light = FeatureTone(Color(0xFFFFDBCF), Color(0xFF5C1A00)), dark = FeatureTone(Color(0xFF6E2C14), Color(0xFFFFDBCF))),
    Mirror(FeatureShapeKind.Cookie8, light = FeatureTone(Color(0xFFE3EEB5), Color(0xFF3A4700)), dark = FeatureTone(Color(0xFF465218), Color(0xFFE3EEB5))),
    Extend(FeatureShapeKind.Clover3, light = FeatureTone(Color(0xFFFFDAD6), Color(0xFF6B1414)), dark = FeatureTone(Color(0xFF73302B), Color(0xFFFFDAD6))),
    ManyDevices(FeatureShapeKind.Flower8, light = FeatureTone(Color(0xFFDDE3EA), Color(0xFF26323E)), dark = FeatureTone(Color(0xFF3E4A56), Color(0xFFDDE3EA))),
    Away(FeatureShapeKind.Cookie5, light = FeatureTone(Color(0xFFEEDBFF), Color(0xFF461E63)), dark = FeatureTone(Color(0xFF55336D), Color(0xFFEEDBFF))),
    Pro(FeatureShapeKind.Cookie12, light = FeatureTone(Color(0xFFFFE08A), Color(0xFF4A3800)), dark = FeatureTone(Color(0xFF5A4A12), Color(0xFFFFE08A))),
    Deck(FeatureShapeKind.Cookie4Deep, light = FeatureTone(Color(0xFFE2E9B8), Color(0xFF3A4300)), dark = FeatureTone(Color(0xFF4A5320), Color(0xFFE2E9B8))),
    /**
     * The semicolon closes the constant list, which Kotlin requires before the enum can declare a
     * member such as tone.
     */
    ;

    /**
     * Compares the background's relative luminance, which runs from 0 for black to 1 for white,
     * against a fixed 0.5 cut. A background at 0.2 yields dark and one at 0.9 yields light.
     * Exactly 0.5 counts as light because the test is strictly less than.
     */
    fun tone(scheme: ColorScheme): FeatureTone =
        if (scheme.background.luminance() < 0.5f) dark else light
}
