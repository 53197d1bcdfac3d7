/*
 * Renders a camera's watch settings as one scrolling Compose column, built entirely from a
 * WatchUiState snapshot. Every user action goes back through the single onEvent callback as a
 * WatchEvent, and nothing here changes state itself, so the screen updates only when the caller
 * passes a new state. WatchSection lays the blocks out from top to bottom: the live-viewer banner,
 * the Nobody/MyDevicesWithPin selector, the PIN card, the option checkboxes, the permission rows
 * and the history list. Most of these blocks are drawn by private helpers. Optional blocks appear
 * only when their state field is non-null, so the caller decides which parts exist by filling or
 * clearing those fields.
 */
package now.getlinked.remotecamera.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.CardGroup
import now.getlinked.designsystem.components.ListRow
import now.getlinked.designsystem.components.NoteCard
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.RowDivider
import now.getlinked.designsystem.components.Segmented
import now.getlinked.designsystem.components.dimmedUnless
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignRes
import now.getlinked.designsystem.resources.ic_camera
import now.getlinked.designsystem.resources.ic_lock
import now.getlinked.remotecamera.domain.WatchAccess
import now.getlinked.settings.ui.PinSteps
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.remote_pin_change
import now.getlinked.ui.resources.remote_pin_choose
import now.getlinked.ui.resources.watch_access_allow
import now.getlinked.ui.resources.watch_access_notice
import now.getlinked.ui.resources.watch_access_notice_body
import now.getlinked.ui.resources.watch_access_overlay
import now.getlinked.ui.resources.watch_access_overlay_body
import now.getlinked.ui.resources.watch_access_title
import now.getlinked.ui.resources.watch_chime
import now.getlinked.ui.resources.watch_chime_body
import now.getlinked.ui.resources.watch_google_home
import now.getlinked.ui.resources.watch_google_home_body
import now.getlinked.ui.resources.watch_history
import now.getlinked.ui.resources.watch_history_listen
import now.getlinked.ui.resources.watch_history_look
import now.getlinked.ui.resources.watch_history_look_only
import now.getlinked.ui.resources.watch_history_none
import now.getlinked.ui.resources.watch_history_row
import now.getlinked.ui.resources.watch_internet
import now.getlinked.ui.resources.watch_internet_body
import now.getlinked.ui.resources.watch_my_devices
import now.getlinked.ui.resources.watch_nobody
import now.getlinked.ui.resources.watch_now
import now.getlinked.ui.resources.watch_now_listen
import now.getlinked.ui.resources.watch_now_look
import now.getlinked.ui.resources.watch_options
import now.getlinked.ui.resources.watch_pin
import now.getlinked.ui.resources.watch_pin_body
import now.getlinked.ui.resources.watch_pin_mac
import now.getlinked.ui.resources.watch_pin_open
import now.getlinked.ui.resources.watch_stop
import now.getlinked.ui.resources.watch_subtitle
import now.getlinked.ui.resources.watch_talk
import now.getlinked.ui.resources.watch_talk_body
import now.getlinked.ui.resources.watch_title

/**
 * Test tag placed on the googleHome option row. That row exists only while state.googleHome is
 * non-null, so lookups by this tag find nothing otherwise.
 */
const val WATCH_GOOGLE_HOME_TAG = "e2e:cameras.googleHome"

/**
 * Who may watch this camera: the access choice, the PIN, the watch options, the permissions a viewer needs, and the watch history.
 */
@Composable
fun WatchSection(
    state: WatchUiState,
    onEvent: (WatchEvent) -> Unit,
    modifier: Modifier = Modifier,
) {
    val spacing = LinkTheme.spacing
    // The column applies verticalScroll itself, so the caller should not put it inside another
    // vertically scrolling parent: Compose does not allow a vertical scroll to be measured inside
    // an infinite-height constraint.
    Column(
        modifier
            .verticalScroll(rememberScrollState())
            .padding(spacing.s4)
            .testTag("e2e:cameras.whoCanLook"),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
    ) {
        // The heading and subtitle sit in their own column so they take the tighter s1 gap rather
        // than the s4 gap used between sections.
        Column(verticalArrangement = Arrangement.spacedBy(spacing.s1)) {
            Text(stringResource(Res.string.watch_title), style = MaterialTheme.typography.headlineSmall)
            Text(
                stringResource(Res.string.watch_subtitle),
                color = LinkTheme.colors.text2,
                style = MaterialTheme.typography.bodyMedium,
            )
        }

        // The live banner is drawn only while state.now is non-null, and spacedBy adds no gap for
        // an absent child, so nothing is left behind when nobody is watching.
        state.now?.let { WatchNowCard(it, onEvent) }

        // Narrow screens get compact segments.
        BoxWithConstraints(Modifier.fillMaxWidth()) {
            // Segment 0 is Nobody and segment 1 is MyDevicesWithPin; any access value other than
            // Nobody selects segment 1, and picking segment 1 always sends MyDevicesWithPin. The
            // compact flag uses a strict comparison, so a 359dp box is compact and a 360dp box is
            // not.
            Segmented(
                options = listOf(
                    stringResource(Res.string.watch_nobody),
                    stringResource(Res.string.watch_my_devices),
                ),
                selected = if (state.access == WatchAccess.Nobody) 0 else 1,
                onSelect = { onEvent(WatchEvent.AccessChanged(if (it == 0) WatchAccess.Nobody else WatchAccess.MyDevicesWithPin)) },
                modifier = Modifier.fillMaxWidth(),
                stretch = true,
                compact = maxWidth < CompactSegmentsBelow,
            )
        }

        // The PIN card is always shown and is never dimmed, so a PIN can be set up while access is
        // still Nobody.
        PinCard(state.pin, onEvent)

        // When access is Nobody, the options card is dimmed and every row in it is disabled, but
        // the stored checked values are still drawn so earlier choices stay visible.
        val on = state.access != WatchAccess.Nobody
        CardGroup(stringResource(Res.string.watch_options), Modifier.dimmedUnless(on)) {
            // Each row sends the desired new value (the inverse of its current checked state), not
            // a toggle command, so repeated events carry the same value until the state updates.
            CheckRow(
                title = Res.string.watch_chime,
                body = Res.string.watch_chime_body,
                checked = state.chime,
                enabled = on,
                onChange = { onEvent(WatchEvent.ChimeChanged(it)) },
            )
            RowDivider()
            CheckRow(
                title = Res.string.watch_internet,
                body = Res.string.watch_internet_body,
                checked = state.overInternet,
                enabled = on,
                onChange = { onEvent(WatchEvent.InternetChanged(it)) },
            )
            RowDivider()
            CheckRow(
                title = Res.string.watch_talk,
                body = Res.string.watch_talk_body,
                checked = state.talk,
                enabled = on,
                onChange = { onEvent(WatchEvent.TalkChanged(it)) },
            )
            // googleHome is a nullable flag: null hides the row, while false and true show it
            // unchecked or checked. The divider sits inside the let so that no divider trails the
            // talk row when the option is hidden.
            state.googleHome?.let {
                RowDivider()
                CheckRow(
                    title = Res.string.watch_google_home,
                    body = Res.string.watch_google_home_body,
                    checked = it,
                    enabled = on,
                    modifier = Modifier.testTag(WATCH_GOOGLE_HOME_TAG),
                    onChange = { v -> onEvent(WatchEvent.GoogleHomeChanged(v)) },
                )
            }
        }

        // The permissions card appears only if notices or overlay is non-null. The divider is
        // added only when both are present, so a lone row has no stray separator.
        state.let { row ->
            if (row.notices != null || row.overlay != null) CardGroup(stringResource(Res.string.watch_access_title)) {
                row.notices?.let { AccessRow(Res.string.watch_access_notice, Res.string.watch_access_notice_body, it) { onEvent(WatchEvent.AllowNotices) } }
                if (row.notices != null && row.overlay != null) RowDivider()
                row.overlay?.let { AccessRow(Res.string.watch_access_overlay, Res.string.watch_access_overlay_body, it) { onEvent(WatchEvent.AllowOverlay) } }
            }
        }

        // An empty history shows a single "none" row. Otherwise each entry after the first is
        // preceded by a divider (i > 0), so there is none above the first row or below the last.
        CardGroup(stringResource(Res.string.watch_history)) {
            if (state.history.isEmpty()) ListRow(stringResource(Res.string.watch_history_none))
            state.history.forEachIndexed { i, view ->
                if (i > 0) RowDivider()
                // The subtitle format string gets the wording chosen by what() and view.time,
                // which is shown exactly as given.
                ListRow(
                    title = view.viewer,
                    subtitle = stringResource(Res.string.watch_history_row, stringResource(what(view.video, view.audio)), view.time),
                )
            }
        }
    }
}

/** The history wording for what a viewer received: picture and sound, picture only, or sound only. */
private fun what(video: Boolean, audio: Boolean) = when {
    // The checks run in order, so both false falls through to the listen wording. For example,
    // video=false and audio=false gives watch_history_listen.
    video && audio -> Res.string.watch_history_look
    video -> Res.string.watch_history_look_only
    else -> Res.string.watch_history_listen
}

/**
 * A disabled row gets a null onClick, so a dimmed option cannot be toggled. The modifier goes to
 * the ListRow, which is where WATCH_GOOGLE_HOME_TAG ends up.
 */
@Composable
private fun CheckRow(
    title: StringResource,
    body: StringResource,
    checked: Boolean,
    enabled: Boolean,
    modifier: Modifier = Modifier,
    onChange: (Boolean) -> Unit,
) {
    // The whole row toggles; the checkbox only shows the state.
    ListRow(
        title = stringResource(title),
        modifier = modifier,
        subtitle = stringResource(body),
        onClick = if (enabled) ({ onChange(!checked) }) else null,
        // A null onCheckedChange makes the Material3 checkbox non-interactive, so a tap is handled
        // once, by the row, and the enabled flag only changes how the box is drawn.
        trailing = { Checkbox(checked = checked, onCheckedChange = null, enabled = enabled) },
    )
}

/**
 * The Allow pill appears only while row.allowed is false. Tapping it just fires onAllow, and the
 * pill goes away only once the caller supplies a state with allowed set to true.
 */
@Composable
private fun AccessRow(title: StringResource, body: StringResource, row: WatchAccessRow, onAllow: () -> Unit) {
    ListRow(
        stringResource(title),
        subtitle = stringResource(body),
        trailing = if (row.allowed) null else {
            { PillButton(stringResource(Res.string.watch_access_allow), onAllow, style = PillStyle.Tonal) }
        },
    )
}

/**
 * Three flags drive the card. shared picks the body text and takes priority for the button label;
 * set picks Change over Choose and a tonal style over primary; editing swaps the button for
 * PinSteps. For example, shared=true with set=true shows the open label in tonal style. Every
 * label sends the same ChoosePin event.
 */
@Composable
private fun PinCard(pin: WatchPin, onEvent: (WatchEvent) -> Unit) {
    val colors = LinkTheme.colors
    val spacing = LinkTheme.spacing
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = LinkTheme.shapes.xl,
        color = colors.primaryContainer,
        contentColor = colors.onPrimaryContainer,
    ) {
        Column(
            Modifier.padding(spacing.s4),
            verticalArrangement = Arrangement.spacedBy(spacing.s3),
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing.s3),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A pill-shaped badge of avatar size holds the lock icon. The icon is tinted from
                // MaterialTheme's primary color, not from LinkTheme.colors.
                Box(
                    Modifier.size(LinkSizes.avatar).background(colors.lowest, LinkTheme.shapes.pill),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(painterResource(DesignRes.drawable.ic_lock), null, Modifier.size(LinkSpacing.s5), tint = MaterialTheme.colorScheme.primary)
                }
                // weight(1f) gives the text column all leftover width, which keeps the button
                // against the card's end edge even with long strings.
                Column(
                    Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(LinkSpacing.s0_5),
                ) {
                    Text(stringResource(Res.string.watch_pin), style = MaterialTheme.typography.titleMedium)
                    Text(
                        stringResource(if (pin.shared) Res.string.watch_pin_mac else Res.string.watch_pin_body),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The button is hidden while editing, so ChoosePin cannot be sent again while
                // PinSteps is open.
                if (!pin.editing) PillButton(
                    when {
                        pin.shared -> stringResource(Res.string.watch_pin_open)
                        pin.set -> stringResource(Res.string.remote_pin_change)
                        else -> stringResource(Res.string.remote_pin_choose)
                    },
                    { onEvent(WatchEvent.ChoosePin) },
                    style = if (pin.set) PillStyle.Tonal else PillStyle.Primary,
                )
            }
            // PinSteps passes the entered PIN to SavePin, and cancelling sends CancelPin. The
            // panel stays open until the caller's state clears pin.editing, and saving is simply
            // handed down for PinSteps to show.
            if (pin.editing) PinSteps(
                saving = pin.saving,
                onSave = { onEvent(WatchEvent.SavePin(it)) },
                onCancel = { onEvent(WatchEvent.CancelPin) },
                // Centered and capped so the PIN entry does not stretch across wide cards.
                modifier = Modifier.align(Alignment.CenterHorizontally).widthIn(max = LinkSizes.pinPanel).fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun WatchNowCard(now: WatchNow, onEvent: (WatchEvent) -> Unit) {
    // The wording rule matches what(): picture and sound gives watch_now, picture alone gives the
    // look wording, and anything else gives the listen wording. The viewer name fills the format
    // argument in each case.
    val line = when {
        now.video && now.audio -> stringResource(Res.string.watch_now, now.viewer)
        now.video -> stringResource(Res.string.watch_now_look, now.viewer)
        else -> stringResource(Res.string.watch_now_listen, now.viewer)
    }
    Row(
        horizontalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The note takes all spare width, so the Stop pill keeps its natural size at the end of
        // the row. Tapping Stop only sends WatchEvent.Stop.
        NoteCard(line, painterResource(DesignRes.drawable.ic_camera), Modifier.weight(1f), LinkTheme.colors.success)
        PillButton(stringResource(Res.string.watch_stop), { onEvent(WatchEvent.Stop) }, style = PillStyle.Danger)
    }
}

// ---- Previews ------------------------------------------------------------------------------------------------------------------

val sampleWatch = WatchUiState(
    access = WatchAccess.MyDevicesWithPin,
    pin = WatchPin(shared = true),
    history = listOf(
        WatchHistoryRow("MacBook Pro", video = true, audio = true, time = "Today, 14:02, 3 min"),
        WatchHistoryRow("Pixel 8", video = false, audio = true, time = "Yesterday, 21:40, 8 min"),
    ),
    notices = WatchAccessRow(allowed = true),
    overlay = WatchAccessRow(allowed = false),
)

/**
 * Dark mode follows the system setting unless set, and density defaults to Touch. The
 * window-colored box fills the frame, so the section is drawn on the same background it has in the
 * app.
 */
@Composable
private fun WatchPreview(state: WatchUiState, dark: Boolean = isSystemInDarkTheme(), density: LinkDensity? = LinkDensity.Touch) {
    LinkTheme(density = density, darkTheme = dark) {
        Box(Modifier.fillMaxSize().background(LinkTheme.colors.window), contentAlignment = Alignment.TopStart) {
            // The event handler does nothing, so taps in a preview change nothing.
            WatchSection(state, {})
        }
    }
}

@Preview(widthDp = 412, heightDp = 900) @Composable private fun WatchSectionNobodyPreview() = WatchPreview(WatchUiState())
@Preview(widthDp = 412, heightDp = 1000) @Composable private fun WatchSectionOnPreview() = WatchPreview(sampleWatch)
@Preview(widthDp = 412, heightDp = 1000) @Composable private fun WatchSectionChoosingPinPreview() = WatchPreview(
    WatchUiState(pin = WatchPin(editing = true)),
)
/**
 * Each preview starts from sampleWatch or a default state and changes one or two fields with copy,
 * so it shows that state's effect alone.
 */
@Preview(widthDp = 412, heightDp = 1000) @Composable private fun WatchSectionWatchedPreview() = WatchPreview(sampleWatch.copy(now = WatchNow("MacBook Pro", video = true, audio = true)))

@Preview(widthDp = 412, heightDp = 1100) @Composable private fun WatchSectionGoogleHomePreview() = WatchPreview(sampleWatch.copy(googleHome = true))

@Preview(widthDp = 412, heightDp = 1100) @Composable private fun WatchSectionGoogleHomeWatchingPreview() = WatchPreview(
    sampleWatch.copy(googleHome = true, now = WatchNow("Google Home", video = true, audio = true)),
)

@Preview(widthDp = 412, heightDp = 1000) @Composable private fun WatchSectionGoogleHomeNobodyPreview() = WatchPreview(WatchUiState(googleHome = false))
/**
 * At 760dp with Pointer density, the selector is well above CompactSegmentsBelow, so this preview
 * shows the non-compact segments together with a shared, already-set PIN.
 */
@Preview(widthDp = 760, heightDp = 800) @Composable private fun WatchSectionMacPreview() = WatchPreview(
    WatchUiState(access = WatchAccess.MyDevicesWithPin, pin = WatchPin(shared = true, set = true)),
    density = LinkDensity.Pointer,
)

/** Below this width the access choice uses compact segments. */
private val CompactSegmentsBelow = 360.dp
