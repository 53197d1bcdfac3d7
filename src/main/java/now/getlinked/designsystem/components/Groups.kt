/*
 * Grouping pieces for settings-style pages: CardGroup (a captioned card of rows), CardHeader (a
 * card's title line), CollapsibleSection (rows shown only while they apply), NoteCard (an
 * inline note), EmptyState (what a page shows with nothing in it) and Refreshable (a scrolling
 * page with pull to refresh).
 */
package now.getlinked.designsystem.components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkMotion
import now.getlinked.designsystem.LinkTheme

/** A captioned group: [title] (or [heading]) above a raised card holding [content]. */
@Composable
fun CardGroup(
    title: String? = null,
    modifier: Modifier = Modifier,
    heading: String? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    Column(modifier.fillMaxWidth()) {
        val caption = title ?: heading
        if (caption != null) {
            SectionTitle(caption, padding = PaddingValues(start = LinkTheme.spacing.s1, bottom = LinkTheme.spacing.s2))
        }
        TonalCard(
            Modifier.fillMaxWidth(),
            contentPadding = PaddingValues(horizontal = LinkTheme.spacing.s4, vertical = LinkTheme.spacing.s2),
            content = content,
        )
    }
}

/** A card's title line: [title] (or [text]) with an optional [trailing] control at the end. */
@Composable
fun CardHeader(
    title: String? = null,
    modifier: Modifier = Modifier,
    text: String? = null,
    trailing: (@Composable () -> Unit)? = null,
) {
    Row(
        modifier.fillMaxWidth().padding(bottom = LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title ?: text.orEmpty(),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleMedium,
            color = LinkTheme.colors.onSurface,
        )
        trailing?.invoke()
    }
}

/** [content] while [visible] (or [open]), expanding in and collapsing out. */
@Composable
fun CollapsibleSection(
    visible: Boolean = false,
    modifier: Modifier = Modifier,
    open: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    AnimatedVisibility(
        visible = visible || open,
        modifier = modifier,
        enter = expandVertically(LinkMotion.spatial()) + fadeIn(LinkMotion.effects()),
        exit = shrinkVertically(LinkMotion.spatial()) + fadeOut(LinkMotion.effects()),
    ) {
        Column(Modifier.fillMaxWidth(), content = content)
    }
}

/** An inline note: [icon] tinted [tint] beside an optional [title] over [text] (or [body]), on the sunken well. */
@Composable
fun NoteCard(
    text: String? = null,
    icon: Painter? = null,
    modifier: Modifier = Modifier,
    tint: Color = LinkTheme.colors.text2,
    title: String? = null,
    body: String? = null,
) {
    Row(
        modifier
            .background(LinkTheme.colors.well, LinkTheme.shapes.md)
            .padding(LinkTheme.spacing.s3),
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2_5),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(20.dp))
        Column(verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5)) {
            if (title != null) Text(title, style = MaterialTheme.typography.titleSmall, color = LinkTheme.colors.onSurface)
            (text ?: body)?.let { Text(it, style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.onSurface) }
        }
    }
}

/**
 * What a page shows with nothing in it: a glyph, a title and a line of explanation, with an
 * optional [action] below. The parameters go by the names their call sites use (painter / icon,
 * title / headline, body / message). [dense] tightens the spacing for a pane.
 */
@Composable
fun EmptyState(
    painter: Painter? = null,
    title: String? = null,
    body: String? = null,
    modifier: Modifier = Modifier,
    icon: Painter? = null,
    headline: String? = null,
    message: String? = null,
    dense: Boolean = false,
    action: (@Composable () -> Unit)? = null,
) {
    val glyph = painter ?: icon
    val gap = if (dense) LinkTheme.spacing.s2 else LinkTheme.spacing.s3
    Column(
        modifier.fillMaxWidth().padding(if (dense) LinkTheme.spacing.s4 else LinkTheme.spacing.s8),
        verticalArrangement = Arrangement.spacedBy(gap),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        if (glyph != null) Icon(glyph, contentDescription = null, tint = LinkTheme.colors.text3, modifier = Modifier.size(if (dense) 32.dp else 48.dp))
        (title ?: headline)?.let {
            Text(it, style = MaterialTheme.typography.titleMedium, color = LinkTheme.colors.onSurface, textAlign = TextAlign.Center)
        }
        (body ?: message)?.let {
            Text(it, style = MaterialTheme.typography.bodyMedium, color = LinkTheme.colors.text2, textAlign = TextAlign.Center)
        }
        action?.invoke()
    }
}

/** A refresh a page offers: [refreshing] while it runs, [onRefresh] to start one. */
@Immutable
class Refresh(val refreshing: Boolean, val onRefresh: () -> Unit)

/**
 * A scrolling column of [content]; with a [refresh], pulling it down starts one and the
 * indicator shows while it runs.
 */
@Composable
fun Refreshable(
    refresh: Refresh?,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    content: @Composable ColumnScope.() -> Unit,
) {
    val column: @Composable () -> Unit = {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(contentPadding),
            verticalArrangement = verticalArrangement,
            content = content,
        )
    }
    if (refresh == null) {
        androidx.compose.foundation.layout.Box(modifier) { column() }
    } else {
        PullToRefreshBox(
            isRefreshing = refresh.refreshing,
            onRefresh = logged("refresh", refresh.onRefresh),
            modifier = modifier,
        ) { column() }
    }
}
