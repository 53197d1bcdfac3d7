package now.getlinked.ui.resources

import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.VectorPath
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import kotlinx.coroutines.runBlocking
import now.getlinked.designsystem.resources.ic_check
import org.jetbrains.compose.resources.decodeToImageVector
import org.jetbrains.compose.resources.getDrawableResourceBytes
import org.jetbrains.compose.resources.getPluralString
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.getSystemResourceEnvironment
import now.getlinked.designsystem.resources.Res as DesignRes

/** Reads resources back through the Compose resources library from the built classpath. */
class ComposeResourcesTest {
    @Test
    fun stringsPluralsAndDrawablesReadBack() = runBlocking {
        // A record in the middle of a .cvr file, one with a format argument, and one in a file
        // the build lays out for keys outside the generated set.
        assertEquals("Cancel", getString(Res.string.action_cancel))
        assertEquals("1 feature picked", getPluralString(Res.plurals.feature_cards_picked, 1, 1))
        assertEquals("3 features picked", getPluralString(Res.plurals.feature_cards_picked, 3, 3))
        assertEquals("Untitled", getString(Res.string.terminal_untitled))
        assertEquals("~/src — Mac mini", getString(Res.string.terminal_mac_window_title, "~/src", "Mac mini"))

        val bytes = getDrawableResourceBytes(getSystemResourceEnvironment(), DesignRes.drawable.ic_check)
        val vector = bytes.decodeToImageVector(Density(1f))
        assertEquals(24.dp, vector.defaultWidth)
        val path = vector.root.single() as VectorPath
        assertTrue(path.pathData.first() is PathNode.MoveTo)
    }
}
