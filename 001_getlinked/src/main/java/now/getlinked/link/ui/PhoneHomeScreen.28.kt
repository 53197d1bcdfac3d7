/*
 * Lays out the phone home screen's main column. The offline flag and the hero list decide what
 * fills the device slot, and flags in PhoneHomeUiState add optional cards below it. All user
 * actions leave through onEvent or the callbacks passed in. The column keeps nothing beyond
 * remembered lambdas and the carousel state.
 */
package now.getlinked.link.ui

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.LinkMotion
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.components.TextAction
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.android_devices_get_mac
import org.jetbrains.compose.resources.stringResource

// Main column of the home screen: skeleton or device carousel, the
// notification-access card, the to-finish card and the get-MAC action.
@Composable
private fun HomeContentColumn(
    spacing: LinkSpacing,
    offline: Boolean,
    heroes: List<HomeHero>,
    anyShared: Boolean,
    onEvent: (PhoneHomeEvent) -> Unit,
    playing: List<HomeHero>,
    state: PhoneHomeUiState,
    onGetMac: (() -> Unit)?,
    onAndroidDevice: (HomeHero) -> Unit,
    onPlaying: (HomeHero) -> Unit,
    extend: Map<String, Boolean>,
    onExtend: (HomeHero) -> Unit,
    roomy: Boolean,
    modifier: Modifier,
) {
    // animateContentSize smooths the height change when a branch or card below appears or
    // disappears.
    Column(
        modifier = modifier.animateContentSize(LinkMotion.slowSpatial()),
        verticalArrangement = Arrangement.spacedBy(spacing.s4),
    ) {
        when {
            // When offline, the device slot is left empty, but the cards below still follow state.
            offline -> Unit
            heroes.isEmpty() -> {
                // remember(onEvent) keeps one lambda instance until onEvent changes, so
                // SkeletonCard gets a stable callback.
                SkeletonCard(anyShared, remember(onEvent) { { onEvent(PhoneHomeEvent.OpenConnectHelp) } })
            }
            else -> {
                // The carousel state is built from the current heroes and shared by the carousel
                // and its header and detail slots.
                val carousel = rememberHomeCarousel(heroes)
                HomeCarousel(
                    heroes,
                    carousel,
                    { hero: HomeHero, cardModifier: Modifier ->
                        HomeHeroCard(hero, cardModifier, onEvent, onAndroidDevice, playing, state, onPlaying)
                    },
                    { hero: HomeHero ->
                        HomeHeroDetails(hero, onEvent, onAndroidDevice, state, extend, onExtend, roomy)
                    },
                    header = { HomeCarouselHeader(anyShared) },
                    heroWidth = remember(playing, state) { { hero: HomeHero -> heroWidth(playing, state, hero) } },
                )
            }
        }
        // The access prompt shows whether or not devices are listed, even when offline.
        if (state.notificationsNeedAccess) {
            TonalCard(modifier = Modifier.fillMaxWidth()) {
                NotificationsAccessPrompt(onEvent)
            }
        }
        // Only a positive count shows the card, so zero hides it.
        if (state.toFinish > 0) {
            ToFinishCard(state, onEvent)
        }
        // All three conditions must hold, so a null onGetMac hides the action even when no MAC is
        // known.
        if (heroes.isNotEmpty() && hasNoMac(state) && onGetMac != null) {
            TextAction(
                stringResource(Res.string.android_devices_get_mac),
                onGetMac,
                Modifier.align(Alignment.CenterHorizontally).testTag("e2e:home.getMac"),
            )
        }
    }
}
