/*
 * Composables for the phone home screen's hero area, status cards and feature tiles. HeroTiles
 * picks what to show from the hero kind, and FeatureRow builds the Mac's feature buttons and lays
 * them out in equal slots. ProFeatureButton adds a paywall badge and a gated click on top of
 * FeatureButton. User actions never change state here: every tap is reported upward as a
 * PhoneHomeEvent, an AndroidDeviceEvent or the onStop callback.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import now.getlinked.designsystem.Feature
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.TonalCard
import now.getlinked.features.domain.FeatureId
import now.getlinked.link.ui.generated.resources.Res
import now.getlinked.link.ui.generated.resources.buy_store_action
import now.getlinked.link.ui.generated.resources.entitlement_paused_note
import now.getlinked.link.ui.generated.resources.entitlement_paused_title
import now.getlinked.link.ui.generated.resources.mirroring_now
import now.getlinked.link.ui.generated.resources.paywall_badge
import now.getlinked.link.ui.generated.resources.phone_home_mac_sound
import now.getlinked.link.ui.generated.resources.remote_stop
import now.getlinked.store.domain.Capability
import now.getlinked.store.ui.capabilityName
import now.getlinked.store.ui.gated
import now.getlinked.store.ui.includedLead
import now.getlinked.store.ui.lacks
import org.jetbrains.compose.resources.stringResource

/**
 * A Mac hero shows nothing while its link is NotLinked; otherwise it shows the feature row with
 * extend and roomy passed through. A device hero always goes to AndroidDeviceActions.
 */
@Composable
private fun HeroTiles(
    hero: HomeHero,
    onEvent: (PhoneHomeEvent) -> Unit,
    onAndroidDevice: (AndroidDeviceEvent) -> Unit,
    extend: ExtendTile?,
    roomy: Boolean,
) {
    when (hero) {
        is HomeHero.Mac -> if (hero.link != PhoneLinkStatus.NotLinked) {
            FeatureRow(hero, onEvent, extend, roomy)
        }
        is HomeHero.Device -> AndroidDeviceActions(hero.device, onAndroidDevice, Modifier, true, roomy)
    }
}
