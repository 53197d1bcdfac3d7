package now.getlinked.designsystem.components

import androidx.compose.ui.unit.dp
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class DevicePageLayoutTest {
    @Test
    fun widthPicksColumnsAndHeroAndTvTakesFocus() {
        val phone = DevicePageLayout.of(400.dp)
        val tablet = DevicePageLayout.of(700.dp)
        val wide = DevicePageLayout.of(1280.dp)
        assertEquals(2 to HeroArrangement.Stacked, phone.columns to phone.hero)
        assertEquals(3 to HeroArrangement.Beside, tablet.columns to tablet.hero)
        assertEquals(4 to HeroArrangement.OneLine, wide.columns to wide.hero)
        assertTrue(DevicePageLayout.of(400.dp, tv = true).tv)
        // Content sits inside both margins, never wider than the layout's cap, never negative.
        assertEquals(400.dp - phone.margin * 2, phone.containerWidth(400.dp))
        assertEquals(wide.maxWidth, wide.containerWidth(3000.dp))
        assertEquals(0.dp, phone.containerWidth(10.dp))
    }
}
