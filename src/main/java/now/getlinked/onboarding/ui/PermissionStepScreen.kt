/*
 * Renders the onboarding step that asks for the notification permission: a head with label, title
 * and line, a carousel of art cards, and one action button. PermissionStepScreen hands off to
 * PermissionStepContent, which uses the usable width to choose between two layouts. In the
 * side-by-side layout the head and button sit beside the carousel and the whole box scrolls; in
 * the stacked layout the head and carousel scroll while the button stays fixed below them. Head
 * and Buttons both branch on canAsk and platform, so the line and the button label switch to the
 * settings wording together. The previews feed fixed states through the same content function.
 */
package now.getlinked.onboarding.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.InputMode
import androidx.compose.ui.platform.LocalInputModeManager
import androidx.compose.ui.platform.testTag

import now.getlinked.art.ui.LinkArtImage
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ArtCard
import now.getlinked.designsystem.components.ArtCarousel
import now.getlinked.designsystem.components.AsideSide
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewOnScreen
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.artCarouselLayout
import now.getlinked.designsystem.components.rememberArtCarouselState
import now.getlinked.designsystem.components.safeUi
import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.notifications_required_open_settings_device
import now.getlinked.ui.resources.notifications_required_open_settings_mac
import now.getlinked.ui.resources.notifications_required_refused_device
import now.getlinked.ui.resources.notifications_required_refused_mac
import now.getlinked.ui.resources.permission_step_allow_notifications
import now.getlinked.ui.resources.permission_step_label_required
import now.getlinked.ui.resources.permission_step_line_android
import now.getlinked.ui.resources.permission_step_line_mac
import now.getlinked.ui.resources.permission_step_title_android
import now.getlinked.ui.resources.permission_step_title_mac

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Onboarding step that asks for the notification permission.
 * If the permission can no longer be asked for, the same screen shows an "open settings" line and
 * button instead.
 */
@Composable
fun PermissionStepScreen(
    state: PermissionStepUiState,
    onAllow: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Always starts the carousel on the first card; only the previews call PermissionStepContent
    // directly, so only they can pick another starting card.
    PermissionStepContent(state, onAllow, modifier, initialCard = 0)
}

/**
 * Builds the head, the buttons and the card slot once as composable lambdas, so both layout
 * branches render the same content and differ only in the modifiers and the width flag they pass.
 */
@Composable
private fun PermissionStepContent(
    state: PermissionStepUiState,
    onAllow: () -> Unit,
    modifier: Modifier,
    initialCard: Int,
) {
    // The card list is rebuilt only when platform or device changes; a change in busy or canAsk
    // reuses it. The permission is always Notifications here.
    val cards = remember(state.platform, state.device) {
        permissionStepCards(state.platform, LinkPermission.Notifications, state.device)
    }
    // initialCard is handed to the carousel state as its starting card.
    val carouselState = rememberArtCarouselState(initialCard)
    val head = @Composable { it: Modifier -> Head(state, it) }
    val buttons = @Composable { wide: Boolean -> Buttons(state, onAllow, wide) }
    // The carousel gets count = cards.size, so each page it asks for is a valid index into cards.
    // When a card has a word, that word fills the format argument of both the title and the line;
    // otherwise both resources are used as they are.
    val artCard: @Composable (Int, Modifier) -> Unit = { page, cardModifier ->
        val card = cards[page]
        val word = card.word
        ArtCard(
            { LinkArtImage(card.art, Modifier.fillMaxSize()) },
            if (word == null) stringResource(card.title) else stringResource(card.title, word),
            cardModifier,
            if (word == null) stringResource(card.line) else stringResource(card.line, word),
        )
    }
    // maxWidth and maxHeight are measured inside the safe-area padding, so the layout choice and
    // the minimum height follow the usable area rather than the whole window.
    BoxWithConstraints(
        modifier = modifier
            .fillMaxSize()
            .windowInsetsPadding(WindowInsets.safeUi)
            .testTag("e2e:permissionStep"),
    ) {
        val spacing = LinkTheme.spacing
        // Only the sideBySide decision from artCarouselLayout is used here; the rest of the layout
        // result is ignored.
        val sideBySide = artCarouselLayout(maxWidth, true).sideBySide
        // In the wide layout, heightIn(min = maxHeight) inside the scroll keeps the box at least
        // one window tall, so Alignment.Center centres the carousel vertically whenever it fits.
        if (sideBySide) {
            //scrolls when the window is shorter than the carousel.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .heightIn(min = maxHeight)
                    .padding(vertical = spacing.s6),
                contentAlignment = Alignment.Center,
            ) {
                ArtCarousel(
                    count = cards.size,
                    state = carouselState,
                    aside = {
                        Column(
                            modifier = Modifier.padding(top = spacing.s4),
                            verticalArrangement = Arrangement.spacedBy(spacing.s6),
                        ) {
                            // The head gets a bare Modifier because the Column already adds the
                            // top padding. buttons(true) keeps the button at its natural width,
                            // aligned to the start.
                            head(Modifier)
                            buttons(true)
                        }
                    },
                    asideAt = AsideSide.Start,
                    card = artCard,
                )
            }
        } else {
            // In the stacked layout, weight(1f) gives the scrolling column only the height left
            // after the button box is measured, so the button always stays on screen.
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                //the head and the carousel scroll together.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(spacing.s4),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Only the head gets horizontal padding, so the carousel below it can span the
                    // full width.
                    head(Modifier.padding(horizontal = spacing.s5).padding(top = spacing.s6))
                    ArtCarousel(
                        count = cards.size,
                        state = carouselState,
                        card = artCard,
                    )
                }
                //kept outside the scrolling region.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = spacing.s5)
                        .padding(
                            top = spacing.s2,
                            bottom = spacing.s4,
                        ),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // false makes the button fill the width inside the padded box.
                    buttons(false)
                }
            }
        }
    }
}

/**
 * The head changes its wording with the platform and with whether the permission can still be
 * asked for.
 */
@Composable
private fun Head(
    state: PermissionStepUiState,
    modifier: Modifier,
) {
    val isMac = state.platform == PermissionPlatform.Mac
    // A false canAsk is checked first and wins over the platform. For example, Mac with canAsk
    // false gives notifications_required_refused_mac, while Android with canAsk true gives
    // permission_step_line_android. Any platform other than Mac, Tv included, falls through to the
    // device or Android strings.
    val line = when {
        !state.canAsk -> if (isMac) Res.string.notifications_required_refused_mac else Res.string.notifications_required_refused_device
        isMac -> Res.string.permission_step_line_mac
        else -> Res.string.permission_step_line_android
    }
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(Res.string.permission_step_label_required),
            color = LinkTheme.colors.primary,
            style = MaterialTheme.typography.labelLarge,
        )
        // Every platform except Mac, Tv included, uses the Android title.
        Text(
            text = stringResource(if (isMac) Res.string.permission_step_title_mac else Res.string.permission_step_title_android),
            modifier = Modifier.testTag("e2e:permissionStep.title"),
            color = LinkTheme.colors.onSurface,
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            text = stringResource(line),
            color = LinkTheme.colors.text2,
            style = MaterialTheme.typography.bodyLarge,
        )
    }
}

/**
 * The button always calls the same onAllow, whether its label asks for the permission or points to
 * settings. The caller therefore decides which action to take, based on the state it passed in.
 */
@Composable
private fun Buttons(
    state: PermissionStepUiState,
    onAllow: () -> Unit,
    wide: Boolean,
) {
    // canAsk is checked before the platform, so while the permission can still be asked for, the
    // label is the same on every platform.
    val label = when {
        state.canAsk -> Res.string.permission_step_allow_notifications
        state.platform == PermissionPlatform.Mac -> Res.string.notifications_required_open_settings_mac
        else -> Res.string.notifications_required_open_settings_device
    }
    // Reading the input mode makes this recompose when the mode changes. The effect is keyed on
    // that value, so focus moves to the button each time the mode becomes Keyboard.
    val keyboard = LocalInputModeManager.current.inputMode == InputMode.Keyboard
    // remember keeps a single requester across recompositions, so the effect and the
    // focusRequester modifier refer to the same object.
    val buttonFocus = remember { FocusRequester() }
    LaunchedEffect(keyboard) {
        // runCatching absorbs the exception requestFocus throws when the requester is not yet
        // attached to a focusable node.
        if (keyboard) runCatching { buttonFocus.requestFocus() }
    }
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = if (wide) Alignment.Start else Alignment.CenterHorizontally,
    ) {
        // The button's busy look comes straight from state.busy; its height follows the current
        // LinkTheme density.
        PillButton(
            text = stringResource(label),
            onClick = onAllow,
            //full width unless it sits beside the carousel.
            modifier = Modifier.then(if (wide) Modifier else Modifier.fillMaxWidth())
                .focusRequester(buttonFocus).testTag("e2e:permissionStep.allow"),
            style = PillStyle.Primary,
            height = LinkTheme.density.largeControl,
            busy = state.busy,
        )
    }
}

//region previews

private val AndroidRequired = PermissionStepUiState(
    platform = PermissionPlatform.Android,
    device = DeviceForm.SmallPhone,
)

/**
 * The same Android state with the Tablet form. It is used for the device-sized previews and as the
 * base for the copies below.
 */
private val AndroidRequiredDevice = AndroidRequired.copy(device = DeviceForm.Tablet)

/**
 * A Mac state on the Tablet form, used by MacRequiredPreview.
 */
internal val MacRequired = PermissionStepUiState(
    platform = PermissionPlatform.Mac,
    device = DeviceForm.Tablet,
)

/**
 * Shows the content inside PreviewOnScreen for the given screen. card chooses which carousel card
 * the preview starts on.
 */
@Composable
private fun PermissionStepOn(screen: PreviewScreen, state: PermissionStepUiState, card: Int = 0) {
    PreviewOnScreen(screen, false) {
        //no-op for previews.
        val onAllow: () -> Unit = remember { {} }
        PermissionStepContent(state, onAllow, Modifier, card)
    }
}

@Preview @Composable private fun AndroidRequiredOnSmallPhonePreview() {
    PermissionStepOn(PreviewScreen.SmallPhone, AndroidRequired)
}

@Preview @Composable private fun AndroidRequiredOnFoldCoverPreview() {
    PermissionStepOn(PreviewScreen.FoldCover, AndroidRequired)
}

@Preview @Composable private fun AndroidRequiredOnFoldInnerPreview() {
    PermissionStepOn(PreviewScreen.FoldInner, AndroidRequired)
}

@Preview @Composable private fun AndroidRequiredOnPhoneLandscapePreview() {
    PermissionStepOn(PreviewScreen.PhoneLandscape, AndroidRequired)
}

@Preview @Composable private fun AndroidRequiredOnDevicePortraitPreview() {
    PermissionStepOn(PreviewScreen.DevicePortrait, AndroidRequiredDevice)
}

@Preview @Composable private fun AndroidRequiredOnDevicePreview() {
    PermissionStepOn(PreviewScreen.Device, AndroidRequiredDevice)
}

/**
 * Built from the tablet base with the device set back to SmallPhone and busy false; canAsk keeps
 * the value it has in that base.
 */
@Preview @Composable private fun AndroidRequiredRefusedOnSmallPhonePreview() {
    PermissionStepOn(
        PreviewScreen.SmallPhone,
        AndroidRequiredDevice.copy(device = DeviceForm.SmallPhone, busy = false),
    )
}

/**
 * The Tv platform on the Tv form. Head and Buttons special-case only Mac, so this preview shows
 * the Android and device wording.
 */
@Preview @Composable private fun AndroidRequiredOnTvPreview() {
    PermissionStepOn(
        PreviewScreen.Tv,
        AndroidRequiredDevice.copy(platform = PermissionPlatform.Tv, device = DeviceForm.Tv),
    )
}

/**
 * This preview skips PreviewOnScreen and shows the content at the preview's default size.
 */
@Preview
@Composable
private fun MacRequiredPreview() {
    // LinkDensity.Pointer changes LinkTheme.density, which sets the button height through
    // largeControl.
    LinkTheme(density = LinkDensity.Pointer) {
        PermissionStepContent(
            state = MacRequired,
            onAllow = {},
            modifier = Modifier,
            initialCard = 0,
        )
    }
}

//endregion
