package now.getlinked.designsystem

import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.use
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import now.getlinked.designsystem.components.LocalPressLog
import now.getlinked.designsystem.components.PressLog
import now.getlinked.designsystem.components.logged

/** Composes [content] once in an offscreen scene. */
private fun compose(content: @Composable () -> Unit) {
    ImageComposeScene(width = 200, height = 200, content = content).use { it.render() }
}

class LinkThemeTest {
    @Test
    fun densityChoosesControlSizesAndTouchTargets() {
        var pointer: LinkDensity? = null
        var pointerMinTouch: Dp? = null
        var touchMinTouch: Dp? = null
        var unset: LinkDensity? = null
        compose {
            LinkTheme(density = LinkDensity.Pointer, darkTheme = false) {
                pointer = LinkTheme.density
                pointerMinTouch = LocalMinimumInteractiveComponentSize.current
            }
            LinkTheme(density = LinkDensity.Touch, darkTheme = false) {
                touchMinTouch = LocalMinimumInteractiveComponentSize.current
            }
            // A theme given no density reads as Touch.
            LinkTheme(density = null, darkTheme = false) { unset = LinkTheme.density }
        }
        assertEquals(LinkDensity.Pointer, pointer)
        assertTrue(LinkDensity.Pointer.control < LinkDensity.Touch.control)
        assertEquals(Dp.Unspecified, pointerMinTouch)
        assertTrue(touchMinTouch != Dp.Unspecified)
        assertEquals(LinkDensity.Touch, unset)
    }

    @Test
    fun darkFlagPicksThePaletteAndDynamicColorFallsBackToIt() {
        var light: Color? = null
        var dark: Color? = null
        var dynamicDark: Color? = null
        var callerDark: Color? = null
        compose {
            LinkTheme(darkTheme = false) { light = LinkTheme.colors.window }
            LinkTheme(darkTheme = true) { dark = LinkTheme.colors.window }
            LinkTheme(dynamicColor = true, darkTheme = true) { dynamicDark = LinkTheme.colors.window }
            // The overload for callers that name the flag `dark`.
            LinkTheme(density = LinkDensity.Touch, dark = true) { callerDark = LinkTheme.colors.window }
        }
        assertEquals(linkLightColorScheme.background, light)
        assertEquals(linkDarkColorScheme.background, dark)
        assertEquals(dark, dynamicDark)
        assertEquals(dark, callerDark)
    }

    @Test
    fun loggedClicksReportTheirTagToThePressLog() {
        val pressed = mutableListOf<String>()
        var ran = 0
        var click: () -> Unit = {}
        compose {
            CompositionLocalProvider(LocalPressLog provides PressLog { pressed += it }) {
                click = logged("button") { ran++ }
            }
        }
        click()
        assertEquals(listOf("button"), pressed)
        assertEquals(1, ran)
    }
}
