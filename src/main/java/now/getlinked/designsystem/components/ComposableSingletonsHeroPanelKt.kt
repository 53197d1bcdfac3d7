/*
 * Holds shared composable lambdas that build a sample HeroPanel screen. The outermost lambda draws
 * a 1000 by 640 dp Wallpaper, and its content centers a padded HeroPanel inside it. The panel gets
 * separate lambdas for its logo, its status chip and its action buttons. Each lambda is created
 * once by composableLambdaInstance with a fixed integer key, then cast to its function type.
 * Object properties initialize from top to bottom, so each lambda is declared after the ones it
 * references.
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme

// Singleton composable lambdas backing the HeroPanel preview.
@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
internal object `ComposableSingletons$HeroPanelKt` {
    /**
     * Wraps AppIcon with no arguments so that HeroPanel can take it as its logo slot.
     */
    internal val `lambda$-252860589`: @Composable () -> Unit =
        composableLambdaInstance(
            -252860589,
            false,
            @Composable { AppIcon() },
        ) as @Composable () -> Unit

    /**
     * Draws a non-pulsing dot in the theme's success color, which serves as the Connected chip's
     * leading content.
     */
    internal val `lambda$1618574133`: @Composable () -> Unit =
        composableLambdaInstance(
            1618574133,
            false,
            @Composable { StatusDot(true, pulse = false, color = LinkTheme.colors.success) },
        ) as @Composable () -> Unit

    /**
     * Uses the StatusDot lambda above as the leading slot; declaring this property before that one
     * would read it before it is set.
     */
    internal val `lambda$-423700046`: @Composable () -> Unit =
        composableLambdaInstance(
            -423700046,
            false,
            @Composable { Chip("Connected", style = ChipStyle.Success, leading = `lambda$1618574133`) },
        ) as @Composable () -> Unit

    /**
     * Ignores the FlowRowScope receiver; the three buttons share the large control height and
     * differ only in label and style.
     */
    internal val `lambda$-315370917`: @Composable FlowRowScope.() -> Unit =
        composableLambdaInstance(
            -315370917,
            false,
            @Composable { _: FlowRowScope ->
                PillButton("Close", {}, style = PillStyle.Ghost, height = LinkTheme.density.largeControl)
                PillButton("Control Mac", {}, style = PillStyle.Tonal, height = LinkTheme.density.largeControl)
                PillButton("Extend display", {}, style = PillStyle.Primary, height = LinkTheme.density.largeControl)
            },
        ) as @Composable FlowRowScope.() -> Unit

    internal val `lambda$1035844017`: @Composable BoxScope.() -> Unit =
        composableLambdaInstance(
            1035844017,
            false,
            @Composable { _: BoxScope ->
                Box(
                    Modifier.fillMaxSize().padding(LinkTheme.spacing.s6),
                    Alignment.Center,
                ) {
                    // All three slot arguments are properties declared earlier in this object, so
                    // they are already initialized when this lambda is built.
                    HeroPanel(
                        deviceName = "Jamie Park's 14-inch MacBook Pro",
                        subtitle = "Extend the Mac's display to this device here, or from Link on the Mac.",
                        logo = `lambda$-252860589`,
                        status = `lambda$-423700046`,
                        actions = `lambda$-315370917`,
                    )
                }
            },
        ) as @Composable BoxScope.() -> Unit

    internal val `lambda$1158258131`: @Composable () -> Unit =
        composableLambdaInstance(
            1158258131,
            false,
            @Composable {
                // Passes the BoxScope lambda above as the wallpaper's content, so the panel is
                // centered within this fixed-size area.
                Wallpaper(Modifier.size(1000.dp, 640.dp), content = `lambda$1035844017`)
            },
        ) as @Composable () -> Unit
}
