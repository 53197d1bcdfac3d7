/*
 * Renders the Google and optional Apple sign-in buttons as one pair that sits side-by-side or
 * stacks, plus a slot that hides them behind a cancel action while a sign-in runs. A remembered
 * SignInPress is marked when Apple is tapped and cleared by rememberSignInPress once no sign-in is
 * in flight. Both buttons derive their busy and enabled states from that press together with
 * AccountUiState. SignInButtons reads each button's natural width and hands the widths to
 * signInPairPlacement, which picks one shared width and an arrangement; it then measures and
 * places the buttons accordingly. Taps reach the caller only as AccountEvent values passed to
 * onEvent.
 */
package now.getlinked.account.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.LayoutDirection
import now.getlinked.account.domain.SignInProvider
import now.getlinked.designsystem.LinkDensity
import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SignInBrand
import now.getlinked.designsystem.components.SignInButton
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.TonalPanel
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.account_sign_in
import now.getlinked.ui.resources.account_sign_in_apple
import now.getlinked.ui.resources.action_cancel
import now.getlinked.ui.resources.welcome_continue
import now.getlinked.ui.resources.welcome_continue_apple
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Test tag for the cancel action that SignInCancelSlot shows while a sign-in is in flight.
 */
const val SIGN_IN_CANCEL_TAG = "e2e:signIn.cancel"

/**
 * Remembers the press latch and clears its Apple mark whenever no sign-in is
 * in flight.
 */
@Composable
internal fun rememberSignInPress(state: AccountUiState): SignInPress {
    // One latch per call site; remember keeps the same instance across recompositions, so the
    // Apple mark survives until the effect below clears it.
    val press = remember { SignInPress() }
    // Keyed on signingIn, the effect restarts each time the flag flips, so the clearing runs once
    // per transition to false and not on every recomposition.
    LaunchedEffect(state.signingIn) {
        // While a sign-in is running the mark must stay, since the buttons read it to tell whose
        // sign-in is in flight.
        if (state.signingIn) return@LaunchedEffect

        press.apple = false
    }
    return press
}

/** The per-provider label for each [SignInWording]. */
internal fun SignInProvider.signInLabel(wording: SignInWording = SignInWording.SignIn): StringResource = when (this) {
    // Continue picks the welcome strings; every other wording falls through to the account
    // strings.
    SignInProvider.Google ->
        if (wording == SignInWording.Continue) Res.string.welcome_continue else Res.string.account_sign_in

    SignInProvider.Apple ->
        if (wording == SignInWording.Continue) Res.string.welcome_continue_apple else Res.string.account_sign_in_apple
}

/** Maps a provider onto its vendor-branded sign-in button. */
@Composable
internal fun ProviderSignInButton(
    provider: SignInProvider,
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    busy: Boolean = false,
    height: Dp? = null,
    tag: String,
) {
    // A when expression with no else, so a new SignInProvider value will not compile until it gets
    // a brand here.
    val brand = when (provider) {
        SignInProvider.Google -> SignInBrand.Google
        SignInProvider.Apple -> SignInBrand.Apple
    }
    // The height is the caller's value or the theme control height, raised to at least the touch
    // target: with a null height and a control height below LinkSizes.touchTarget, the button is
    // touchTarget tall.
    SignInButton(
        brand = brand,
        text = text,
        onClick = onClick,
        enabled = enabled,
        busy = busy,
        height = maxOf(height ?: LinkTheme.density.control, LinkSizes.touchTarget),
        modifier = modifier.testTag(tag),
    )
}

/**
 * The Apple sign-in button; renders nothing unless [AccountUiState.appleSignIn]
 * is on. It stays enabled while no sign-in is in flight, or while its own is.
 */
@Composable
internal fun AppleSignIn(
    state: AccountUiState,
    press: SignInPress,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
    height: Dp? = null,
    wording: SignInWording = SignInWording.SignIn,
    tag: String = "e2e:signIn.apple",
) {
    // Returning early emits no layout node, so SignInButtons then measures a single child and
    // always lays it out alone.
    if (!state.appleSignIn) return

    // The same busy value drives both the spinner and the enabled check below, so a busy Apple
    // button stays clickable-enabled while Google is disabled.
    val busy = press.appleBusy(state)
    // The click marks the press before sending the event, so the mark is already set when handling
    // the event turns signingIn on.
    ProviderSignInButton(
        provider = SignInProvider.Apple,
        text = stringResource(SignInProvider.Apple.signInLabel(wording)),
        onClick = {
            press.apple = true
            onEvent(AccountEvent.SignInWithApple)
        },
        enabled = !state.signingIn || busy,
        busy = busy,
        height = height,
        tag = tag,
        modifier = modifier,
    )
}

/**
 * Google and, when [AccountUiState.appleSignIn] is on, Apple beside it as one
 * pair. The pair sits side-by-side when the available width holds both
 * buttons, otherwise it stacks.
 *
 * @param height the shared control height; null uses the theme's control
 *  height. Each button is at least [LinkSizes.touchTarget] tall.
 * @param minWidth the floor a button keeps before the pair stacks
 *  ([LinkSizes.signInButtonMin]).
 * @param fill when the width is bounded, each button takes the full available
 *  width and the pair stacks.
 * @param alignment how the pair sits horizontally when the layout is wider
 *  than its content.
 * @param wording which label set the buttons use.
 */
@Composable
fun SignInButtons(
    state: AccountUiState,
    press: SignInPress,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
    height: Dp? = null,
    wording: SignInWording = SignInWording.SignIn,
    minWidth: Dp = LinkSizes.signInButtonMin,
    fill: Boolean = false,
    alignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    googleTag: String = "e2e:signIn.google",
    appleTag: String = "e2e:signIn.apple",
) {
    // One gap is used both between side-by-side buttons and between stacked ones.
    val gap = LinkTheme.spacing.s2_5
    // The policy captures gap, minWidth, fill and alignment, so it is rebuilt only when one of
    // them changes; leaving one out of the keys would keep a stale value.
    val placement = remember(gap, minWidth, fill, alignment) {
        MeasurePolicy { measurables, constraints ->
            val gapPx = gap.roundToPx()
            // An unbounded width (for example inside a horizontal scroll) is passed on as
            // Int.MAX_VALUE, and fill is dropped there because a button cannot take an infinite
            // width.
            val bounded = constraints.hasBoundedWidth
            // Each button's natural width is its max intrinsic width at the available height, so
            // the pair never shrinks a button below the width its label needs unless it stacks.
            val placement = signInPairPlacement(
                natural = measurables.map { it.maxIntrinsicWidth(constraints.maxHeight) },
                min = minWidth.roundToPx(),
                gap = gapPx,
                maxWidth = if (bounded) constraints.maxWidth else Int.MAX_VALUE,
                fill = fill && bounded,
            )
            // Every button is measured at exactly the chosen width, so the pair always shows equal
            // widths; only the height is left free up to the limit.
            val placeables = measurables.map {
                it.measure(
                    Constraints(
                        minWidth = placement.width,
                        maxWidth = placement.width,
                        maxHeight = constraints.maxHeight,
                    ),
                )
            }
            // Side-by-side content is n widths plus n - 1 gaps: two 150 px buttons with a 10 px
            // gap give 310 px.
            val contentWidth = if (placement.sideBySide) {
                placement.width * placeables.size + gapPx * (placeables.size - 1)
            } else {
                placement.width
            }
            // Stacked content is the sum of heights plus the gaps between them; side-by-side it is
            // the tallest button.
            val contentHeight = if (placement.sideBySide) {
                placeables.maxOf { it.height }
            } else {
                placeables.sumOf { it.height } + gapPx * (placeables.size - 1)
            }
            // The placement already keeps content within maxWidth, so this coercion mainly raises
            // the width to minWidth, as under fillMaxWidth, where the extra room is then split by
            // alignment.
            val width = contentWidth.coerceIn(constraints.minWidth, constraints.maxWidth)
            val height = contentHeight.coerceIn(constraints.minHeight, constraints.maxHeight)

            layout(width, height) {
                // Ltr is passed because placeRelative mirrors x in right-to-left layouts; aligning
                // with the real direction as well would mirror twice.
                var x = alignment.align(contentWidth, width, LayoutDirection.Ltr)
                var y = 0
                // Buttons go in content order, Google first: side-by-side only x advances by width
                // plus gap, stacked only y advances by each button's height plus gap.
                placeables.forEach { placeable ->
                    placeable.placeRelative(x, y)
                    if (placement.sideBySide) {
                        x += placement.width + gapPx
                    } else {
                        y += placeable.height + gapPx
                    }
                }
            }
        }
    }

    // Google is always emitted and Apple only when enabled in state, so the policy sees one or two
    // measurables.
    Layout(
        modifier = modifier,
        measurePolicy = placement,
        content = {
            ProviderSignInButton(
                provider = SignInProvider.Google,
                text = stringResource(SignInProvider.Google.signInLabel(wording)),
                onClick = { onEvent(AccountEvent.SignIn) },
                enabled = !press.appleBusy(state),
                busy = press.googleBusy(state),
                height = height,
                tag = googleTag,
            )
            AppleSignIn(state, press, onEvent, height = height, wording = wording, tag = appleTag)
        },
    )
}

/**
 * Chooses one width shared by all buttons and whether they fit in a row. With natural [120, 140],
 * min 150, gap 10 and no fill: maxWidth 320 gives width 150 side-by-side (310 fits); maxWidth 300
 * gives a shared 145 side-by-side, since (300 - 10) / 2 is still at least the widest 140; maxWidth
 * 280 gives 135 < 140, so the result is width 150 stacked.
 */
internal fun signInPairPlacement(
    natural: List<Int>,
    min: Int,
    gap: Int,
    maxWidth: Int,
    fill: Boolean,
): SignInPairPlacement {
    val count = natural.size
    // An empty list gives widest 0, so the width falls back to min.
    val widest = natural.maxOrNull() ?: 0
    val width = if (fill) maxWidth else maxOf(widest, min).coerceAtMost(maxWidth)
    // Zero or one button is never side-by-side.
    if (count < 2) return SignInPairPlacement(width, false)

    // Long arithmetic keeps width * count from overflowing Int when maxWidth is Int.MAX_VALUE for
    // unbounded layouts.
    val gaps = gap.toLong() * (count - 1)
    if (width.toLong() * count + gaps <= maxWidth) {
        return SignInPairPlacement(width, true)
    }

    // Shrinking to an equal share is tried only without fill, and is kept only if no button would
    // drop below its natural width.
    val shared = ((maxWidth - gaps) / count).toInt()
    return if (!fill && shared >= widest) {
        SignInPairPlacement(shared, true)
    } else {
        SignInPairPlacement(width, false)
    }
}

/**
 * While a sign-in is in flight, keeps [content] laid out but invisible,
 * unfocusable and hidden from accessibility, blocks pointer input over it and
 * shows a cancel action that sends [AccountEvent.CancelSignIn]. Otherwise
 * shows [content] as is.
 */
@Composable
internal fun SignInCancelSlot(
    state: AccountUiState,
    onEvent: (AccountEvent) -> Unit,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    content: @Composable () -> Unit = {},
) {
    // The slot spans the width and is never shorter than the touch target, so it keeps that height
    // even with empty content.
    Box(
        modifier = modifier
            .fillMaxWidth()
            // The touch target is the minimum height.
            .heightIn(min = LinkSizes.touchTarget),
        contentAlignment = alignment,
    ) {
        // The hidden content still takes part in measuring, so the slot keeps the buttons' size
        // and the cancel action does not shift the layout when signingIn flips.
        if (state.signingIn) {
            // Keeps the buttons' size in the layout while hiding them from
            // sight, focus and accessibility.
            Box(
                Modifier
                    .alpha(0f)
                    .clearAndSetSemantics {}
                    .focusProperties { canFocus = false },
                contentAlignment = Alignment.TopStart,
            ) {
                // Content sits at TopStart inside the hidden box, while the outer alignment
                // positions the hidden box and the cancel action within the slot.
                content()
            }
            // Swallows taps aimed at the hidden buttons.
            Box(
                Modifier
                    .matchParentSize()
                    .pointerInput(Unit) {
                        // The loop consumes every pointer change in the Initial pass for as long
                        // as this branch stays composed; leaving the branch cancels the loop.
                        awaitPointerEventScope {
                            while (true) {
                                awaitPointerEvent(PointerEventPass.Initial)
                                    .changes
                                    .forEach { it.consume() }
                            }
                        }
                    },
            )
            // Declared after the overlay so it is drawn and hit-tested above it, which keeps the
            // cancel action tappable while the buttons beneath are blocked.
            TextAction(
                text = stringResource(Res.string.action_cancel),
                onClick = { onEvent(AccountEvent.CancelSignIn) },
                modifier = Modifier.testTag(SIGN_IN_CANCEL_TAG),
            )
        } else {
            content()
        }
    }
}

/**
 * A press preset with the Apple mark, since previews have no tap to set it.
 */
@Composable
private fun pressed(apple: Boolean): SignInPress = remember { SignInPress().also { it.apple = apple } }

@Composable
private fun SignInButtonsPreview(
    state: AccountUiState,
    apple: Boolean = false,
    fill: Boolean = false,
    width: Dp = LinkSizes.heroPanel,
) {
    // Previews use touch density and a fixed-width panel, so the width decides whether the pair
    // stacks.
    LinkTheme(LinkDensity.Touch) {
        TonalPanel(
            modifier = Modifier.width(width),
            padding = PaddingValues(LinkTheme.spacing.s6),
        ) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s2),
                horizontalAlignment = Alignment.Start,
            ) {
                // fillMaxWidth gives the layout a bounded width equal to its minimum, so the pair
                // is aligned within the panel and fill can apply.
                SignInButtons(
                    state,
                    pressed(apple),
                    onEvent = {},
                    modifier = Modifier.fillMaxWidth(),
                    height = LinkTheme.density.largeControl,
                    fill = fill,
                )
                // With empty content, the slot shows only the cancel action while signingIn is on
                // and just its minimum height otherwise.
                SignInCancelSlot(state, onEvent = {}) {}
            }
        }
    }
}

@Preview
/** Google alone ([AccountUiState.appleSignIn] off). */
@Composable
private fun SignInButtonsGoogleOnlyPreview() = SignInButtonsPreview(AccountUiState())

@Preview
/** Google + Apple, side-by-side when the panel holds both at [LinkSizes.signInButtonMin]. */
@Composable
private fun SignInButtonsPairPreview() = SignInButtonsPreview(AccountUiState(appleSignIn = true))

@Preview
/** Google busy: Apple is disabled. */
@Composable
private fun SignInButtonsGoogleBusyPreview() = SignInButtonsPreview(AccountUiState(signingIn = true, appleSignIn = true))

@Preview
/** Apple busy: Google is disabled. */
@Composable
private fun SignInButtonsAppleBusyPreview() = SignInButtonsPreview(AccountUiState(signingIn = true, appleSignIn = true), apple = true)

@Preview
/** Google + Apple at a width that cannot hold both side-by-side -- Apple stacks beneath Google. */
@Composable
private fun SignInButtonsStackedPreview() = SignInButtonsPreview(AccountUiState(appleSignIn = true), width = LinkSizes.menuWidth)

@Preview
/** `fill` gives each button the full width. */
@Composable
private fun SignInButtonsFillPreview() = SignInButtonsPreview(AccountUiState(appleSignIn = true), fill = true, width = LinkSizes.menuWidth)

@Preview
/** Google + Apple at full width with Apple busy. */
@Composable
private fun SignInButtonsFillAppleBusyPreview() = SignInButtonsPreview(
    AccountUiState(signingIn = true, appleSignIn = true),
    apple = true,
    fill = true,
    width = LinkSizes.menuWidth,
)
