/*
 * Layout pieces screens share: LinkCard (a clickable surface card), ListDetailScaffold (a list pane
 * beside a detail pane when the width allows, one of them otherwise), the recent fold (a list that
 * shows its first few items until opened, with its More/Less toggle) and LinkButton (a pill by
 * variant and size, labelled by a string resource).
 */
package now.getlinked.designsystem.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkShapes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.recent_less
import now.getlinked.designsystem.resources.recent_more
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/** A card surface; clickable when [onClick] is given. */
@Composable
fun LinkCard(
    modifier: Modifier = Modifier,
    shape: Shape = LinkShapes.card,
    color: Color = MaterialTheme.colorScheme.surfaceContainer,
    border: BorderStroke? = null,
    onClick: (() -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    if (onClick != null) {
        Surface(onClick = onClick, modifier = modifier, shape = shape, color = color, border = border, content = content)
    } else {
        Surface(modifier = modifier, shape = shape, color = color, border = border, content = content)
    }
}

/** The narrowest width that shows the list and the detail side by side. */
val ListDetailTwoPaneMin: Dp = WidthClass.MediumMin

/** The list pane's width beside the detail: two fifths of the width, at most 400 dp. */
fun listPaneWidth(width: Dp): Dp = minOf(width * 0.4f, 400.dp)

/**
 * The list beside the detail when the width reaches [ListDetailTwoPaneMin]; below it, the detail
 * when [showDetail], else the list. [list] is told whether both panes show; each pane sees its
 * place through [LocalListDetailPane]. [onTwoPaneChanged] hears every change of layout.
 */
@Composable
fun ListDetailScaffold(
    showDetail: Boolean,
    list: @Composable (twoPane: Boolean) -> Unit,
    detail: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onTwoPaneChanged: ((Boolean) -> Unit)? = null,
) {
    BoxWithConstraints(modifier.fillMaxSize()) {
        val width = maxWidth
        val twoPane = width >= ListDetailTwoPaneMin
        LaunchedEffect(twoPane) { onTwoPaneChanged?.invoke(twoPane) }
        if (twoPane) {
            Row(Modifier.fillMaxSize()) {
                CompositionLocalProvider(LocalListDetailPane provides ListDetailPane.List) {
                    Box(Modifier.width(listPaneWidth(width)).fillMaxHeight()) { list(true) }
                }
                CompositionLocalProvider(LocalListDetailPane provides ListDetailPane.Detail) {
                    Box(Modifier.weight(1f).fillMaxHeight()) { detail() }
                }
            }
        } else if (showDetail) {
            detail()
        } else {
            list(false)
        }
    }
}

/**
 * A list that shows its first [limit] items, and the selected ones past them, until it is opened;
 * opened, it shows all. [canFold] is false when nothing would be hidden.
 */
class RecentFold<T>(
    val items: List<T>,
    private val isSelected: (T) -> Boolean,
    private val openState: MutableState<Boolean> = mutableStateOf(false),
    val limit: Int = RecentLimit,
) {
    var open: Boolean by openState

    val canFold: Boolean get() = items.size > limit

    val shown: List<T>
        get() = if (open || !canFold) items
        else items.filterIndexed { index, item -> index < limit || isSelected(item) }

    fun toggle() {
        open = !open
    }
}

/** How many items a folded [RecentFold] shows. */
const val RecentLimit = 3

/** A [RecentFold] over [items] that keeps its open state across recompositions (and new items). */
@Composable
fun <T> rememberRecent(
    items: List<T>,
    isSelected: (T) -> Boolean = { false },
    startOpen: Boolean = false,
): RecentFold<T> {
    val open = rememberSaveable { mutableStateOf(startOpen) }
    return remember(items, isSelected) { RecentFold(items, isSelected, open) }
}

/** The More/Less toggle of [fold]; nothing when the fold hides nothing. */
@Composable
fun <T> MoreOrLess(
    fold: RecentFold<T>,
    modifier: Modifier = Modifier,
    testTag: String = "e2e:recent.more",
) {
    if (!fold.canFold) return
    TextAction(
        text = stringResource(if (fold.open) Res.string.recent_less else Res.string.recent_more),
        onClick = fold::toggle,
        modifier = modifier.testTag(testTag),
    )
}

enum class LinkButtonVariant(val style: PillStyle) { Primary(PillStyle.Primary) }

enum class LinkButtonSize { Small }

/** A pill labelled by [action], styled by [variant], as tall as [size] gives in the theme's density. */
@Composable
fun LinkButton(
    action: StringResource,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: LinkButtonVariant = LinkButtonVariant.Primary,
    size: LinkButtonSize = LinkButtonSize.Small,
    enabled: Boolean = true,
) = PillButton(
    text = stringResource(action),
    onClick = onClick,
    modifier = modifier,
    style = variant.style,
    enabled = enabled,
    height = when (size) {
        LinkButtonSize.Small -> LinkTheme.density.smallControl
    },
)
