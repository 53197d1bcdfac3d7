/*
 * Builds the app's type scale from variable font resources. googleSansFlex and googleSansCode are
 * composables because the resource Font call they use is itself composable. Each one expands a
 * single font file into a FontFamily with one face per listed weight. The resulting family is then
 * handed to linkTypography or signInLabel, which are plain functions and build their styles
 * through linkTypographyStyle.
 */
package now.getlinked.designsystem

import androidx.compose.material3.Typography
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontVariation
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.google_sans_code
import now.getlinked.designsystem.resources.google_sans_flex
import org.jetbrains.compose.resources.Font

/**
 * Every face loads the same file and pins its weight variation axis to that face's numeric weight,
 * so W500 sets the axis to 500. One variable file thus serves seven distinct weights.
 */
@Composable
fun googleSansFlex(): FontFamily = FontFamily(
    FontWeights.map { weight ->
        Font(
            resource = Res.font.google_sans_flex,
            weight = weight,
            variationSettings = FontVariation.Settings(FontVariation.weight(weight.weight)),
        )
    },
)

/**
 * Same construction as googleSansFlex but driven by CodeWeights, so only the four faces from W400
 * to W700 are registered.
 */
@Composable
fun googleSansCode(): FontFamily = FontFamily(
    CodeWeights.map { weight ->
        Font(
            resource = Res.font.google_sans_code,
            weight = weight,
            variationSettings = FontVariation.Settings(FontVariation.weight(weight.weight)),
        )
    },
)

/**
 * Shares labelLarge's 14sp size and 20sp line height, but uses weight 500 where labelLarge uses
 * SemiBold. It sits outside the Typography object, so callers must apply it explicitly.
 */
fun signInLabel(family: FontFamily): TextStyle = TextStyle(
    fontSize = 14.sp,
    fontWeight = FontWeight.W500,
    fontFamily = family,
    letterSpacing = 0.sp,
    lineHeight = 20.sp,
)

/**
 * Arguments are font size, line height, weight and optional letter spacing, all in sp; bodySmall,
 * for example, yields 12.5sp text on a 17sp line. All fifteen Material 3 slots are supplied, so
 * none fall back to the library defaults.
 */
fun linkTypography(family: FontFamily): Typography = Typography(
    // Display
    displayLarge   = linkTypographyStyle(family, 57f, 64, FontWeight.Normal, letterSpacing = -0.25f),
    displayMedium  = linkTypographyStyle(family, 45f, 52, FontWeight.Normal),
    displaySmall   = linkTypographyStyle(family, 38f, 46, FontWeight.Medium, letterSpacing = -0.5f),

    // Headline
    headlineLarge  = linkTypographyStyle(family, 32f, 40, FontWeight.Medium, letterSpacing = -0.2f),
    headlineMedium = linkTypographyStyle(family, 28f, 36, FontWeight.Medium, letterSpacing = -0.2f),
    headlineSmall  = linkTypographyStyle(family, 26f, 34, FontWeight.Medium, letterSpacing = -0.2f),

    // Title
    titleLarge     = linkTypographyStyle(family, 20f, 28, FontWeight.Medium),
    titleMedium    = linkTypographyStyle(family, 16f, 22, FontWeight.SemiBold),
    titleSmall     = linkTypographyStyle(family, 14f, 20, FontWeight.SemiBold),

    // Body
    bodyLarge      = linkTypographyStyle(family, 15f, 22, FontWeight.Normal),
    bodyMedium     = linkTypographyStyle(family, 14f, 20, FontWeight.Normal),
    bodySmall      = linkTypographyStyle(family, 12.5f, 17, FontWeight.Normal),

    // Label
    labelLarge     = linkTypographyStyle(family, 14f, 20, FontWeight.SemiBold),
    labelMedium    = linkTypographyStyle(family, 12f, 16, FontWeight.SemiBold),
    labelSmall     = linkTypographyStyle(family, 11f, 16, FontWeight.SemiBold, letterSpacing = 0.5f),
)

/**
 * Adding a weight here adds a face without needing a new font file, since each weight only changes
 * the variation setting.
 */
private val FontWeights = listOf(
    FontWeight.W300,
    FontWeight.W400,
    FontWeight.W500,
    FontWeight.W600,
    FontWeight.W700,
    FontWeight.W800,
    FontWeight.W900,
)

private val CodeWeights = listOf(
    FontWeight.W400,
    FontWeight.W500,
    FontWeight.W600,
    FontWeight.W700,
)

/**
 * Sizes arrive as plain numbers and are converted to sp here. fontSize is a Float so values like
 * 12.5 are possible, while lineHeight is an Int and only takes whole sp.
 */
private fun linkTypographyStyle(
    fontFamily: FontFamily,
    fontSize: Float,
    lineHeight: Int,
    fontWeight: FontWeight,
    letterSpacing: Float = 0f,
): TextStyle = TextStyle(
    fontFamily = fontFamily,
    fontSize = fontSize.sp,
    fontWeight = fontWeight,
    letterSpacing = letterSpacing.sp,
    lineHeight = lineHeight.sp,
)
