/*
 * Composables for the phone home screen: a card body showing how many texts are left, a Find
 * Nearby wrapper, a Pro-gated share button, and a builder that fills a segmented list with device
 * rows. State comes in as PhoneHomeUiState and as row lists. The SegmentedListScope hands each
 * item its shape. User actions leave only through callback lambdas, so none of these functions
 * holds state beyond a remembered adapter.
 */
package now.getlinked.link.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import now.getlinked.account.ui.AccountDeviceRow
import now.getlinked.designsystem.LinkSpacing
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.SegmentedListScope
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res as DesignSystemRes
import now.getlinked.designsystem.resources.ic_share
import now.getlinked.offline.ui.FindNearbyButton
import now.getlinked.offline.ui.OfflineEvent
import now.getlinked.store.ui.PaywallLead
import now.getlinked.store.ui.ProBadgeFor
import now.getlinked.store.ui.gated
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.home_row_share_this
import now.getlinked.ui.resources.texts_to_finish_count
import now.getlinked.ui.resources.texts_to_finish_home
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** Body of the to-finish card: the count of texts left and a hint naming the texting app. */
@Composable
private fun ToFinishCardContent(state: PhoneHomeUiState, spacing: LinkSpacing) {
    // The outer padding uses the spacing parameter, while the gap between the two texts reads
    // LinkTheme.spacing directly.
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s0_5),
        modifier = Modifier.padding(spacing.s4),
    ) {
        // toFinish is passed twice: first to pick the plural form for the locale, then as the
        // number formatted into the text. With 1 the singular form is chosen and reads 1.
        Text(
            text = pluralStringResource(Res.plurals.texts_to_finish_count, state.toFinish, state.toFinish),
            style = MaterialTheme.typography.titleSmall,
        )
        // textingApp is the only format argument of the hint string.
        Text(
            text = stringResource(Res.string.texts_to_finish_home, state.textingApp),
            style = MaterialTheme.typography.bodySmall,
            color = LinkTheme.colors.text2,
        )
    }
}

