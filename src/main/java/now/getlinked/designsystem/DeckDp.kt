/*
 * Holds fixed Compose `Dp` constants as one flat table, so layout code shares a single name per
 * size; DeckSizes aliases several of these values, so changing one here also moves every size
 * built on it.
 */
package now.getlinked.designsystem

import androidx.compose.ui.unit.dp

/**
 * Numeric deck dimensions in `dp`, named by value (`d4` = 4dp).
 */
object DeckDp {
    val d1 = 1.dp
    /**
     * An underscore in a name stands for the decimal point, so d1_5 is 1.5dp; any new fractional
     * size should follow the same pattern.
     */
    val d1_5 = 1.5.dp
    val d2 = 2.dp
    val d3 = 3.dp
    val d4 = 4.dp
    val d6 = 6.dp
    val d8 = 8.dp
    val d9 = 9.dp
    val d10 = 10.dp
    val d12 = 12.dp
    val d14 = 14.dp
    val d16 = 16.dp
    val d18 = 18.dp
    val d20 = 20.dp
    val d24 = 24.dp
    val d26 = 26.dp
    val d28 = 28.dp
    val d30 = 30.dp
    val d34 = 34.dp
    val d36 = 36.dp
    val d44 = 44.dp
    val d54 = 54.dp
    val d60 = 60.dp
    val d72 = 72.dp
    val d110 = 110.dp
    val d120 = 120.dp
    val d160 = 160.dp
    val d170 = 170.dp
    val d180 = 180.dp
    val d220 = 220.dp
    val d240 = 240.dp
    val d244 = 244.dp
    val d260 = 260.dp
    val d280 = 280.dp
    val d300 = 300.dp
    val d340 = 340.dp
    val d360 = 360.dp
    val d380 = 380.dp
    val d420 = 420.dp
    val d440 = 440.dp
    val d490 = 490.dp
    val d520 = 520.dp
    val d540 = 540.dp
    val d700 = 700.dp
    val d720 = 720.dp
    val d760 = 760.dp
    val d860 = 860.dp
    val d900 = 900.dp
    val d980 = 980.dp
    val d1200 = 1200.dp
    val d1480 = 1480.dp
}
