package now.getlinked.designsystem.components

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.use
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import now.getlinked.designsystem.LinkTheme

class LayoutsTest {
    @Test
    fun `a folded list shows its first items and the selected one, opened it shows all`() {
        val outputs = listOf("Speakers", "AirPods", "Display", "TV", "Headphones")
        val fold = RecentFold(outputs, { it == "Headphones" }, mutableStateOf(false))
        assertTrue(fold.canFold)
        assertEquals(listOf("Speakers", "AirPods", "Display", "Headphones"), fold.shown)
        fold.toggle()
        assertEquals(outputs, fold.shown)
        // Nothing to hide: no fold, everything shown.
        val short = RecentFold(outputs.take(RecentLimit), { false })
        assertFalse(short.canFold)
        assertEquals(outputs.take(RecentLimit), short.shown)
    }

    @Test
    fun `list and detail stand side by side only from the medium width`() {
        fun panes(widthPx: Int, showDetail: Boolean): Pair<List<String>, Boolean?> {
            val drawn = mutableListOf<String>()
            var twoPane: Boolean? = null
            ImageComposeScene(width = widthPx, height = 400) {
                LinkTheme {
                    ListDetailScaffold(
                        showDetail = showDetail,
                        list = { drawn += "list:$it" },
                        detail = { drawn += "detail:${LocalListDetailPane.current}" },
                        onTwoPaneChanged = { twoPane = it },
                    )
                }
            }.use { it.render(); it.render(1_000_000L) }
            return drawn.distinct() to twoPane
        }
        assertEquals(listOf("list:true", "detail:Detail") to true, panes(900, showDetail = false))
        assertEquals(listOf("list:false") to false, panes(500, showDetail = false))
        assertEquals(listOf("detail:Single") to false, panes(500, showDetail = true))
    }
}
