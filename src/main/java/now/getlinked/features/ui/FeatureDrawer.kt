/*
 * Shows one setup card in a modal sheet. The public entry wraps a private body in ModalSheet, and
 * the body stacks the card view above a trailing primary button. Card interactions go to the
 * caller's onEvent. The sheet's own dismissal and the button both call onDismiss.
 */
package now.getlinked.features.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag

import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ModalSheet
import now.getlinked.designsystem.components.ModalSheetOn
import now.getlinked.designsystem.components.PillButton
import now.getlinked.designsystem.components.PillStyle
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.action_done

import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Full-card **drawer** for one [FeatureSetupCard], shown in the shared [ModalSheet]. It hosts
 * [FeatureSetupCardView] plus a "Done" button that dismisses the sheet.
 */
@Composable
public fun FeatureDrawerSheet(card: FeatureSetupCard, onEvent: (FeatureCardsEvent) -> Unit, onDismiss: () -> Unit,) {
	ModalSheet(onDismiss = onDismiss,) {
		// Passing onDismiss as onDone means tapping the button and dismissing the sheet directly
		// take the same path.
		DrawerBody(card = card, onEvent = onEvent, onDone = onDismiss,)
	}
}

@Composable
private fun DrawerBody(card: FeatureSetupCard, onEvent: (FeatureCardsEvent) -> Unit, onDone: () -> Unit,) {
	val spacing = LinkTheme.spacing
	// Center the card horizontally, capped at the wide carousel card width.
	Box(
		Modifier.fillMaxWidth().padding(horizontal = spacing.s4, vertical = spacing.s2,),
		contentAlignment = Alignment.TopCenter,
	) {
		// widthIn caps the width and fillMaxWidth fills up to that cap, so the column stays narrow
		// on wide screens and the outer Box centers it.
		Column(
			Modifier.widthIn(max = LinkSizes.artCarouselCardWide)
				.fillMaxWidth()
				.testTag("e2e:featureDrawer"),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start,
		) {
			// Events pass through unchanged, because the drawer does no handling of its own.
			FeatureSetupCardView(card = card, onEvent = onEvent, modifier = Modifier.fillMaxWidth(),)
			// CenterEnd places the button at the trailing edge, below the card.
			Box(
				Modifier.fillMaxWidth().padding(top = spacing.s3, bottom = spacing.s2,),
				contentAlignment = Alignment.CenterEnd,
			) {
				PillButton(
					label = stringResource(Res.string.action_done,),
					onClick = onDone,
					modifier = Modifier.testTag("e2e:featureDrawer.done"),
					style = PillStyle.Primary,
				)
			}
		}
	}
}

// Compose previews for the drawer. Render the shared chrome with preview content.
@Preview
@Composable
private fun FeatureDrawerSheetPhonePreview() {
	// The previews show only placeholder text inside the sheet chrome, first on a small phone and
	// then on a wider device.
	ModalSheetOn(PreviewScreen.SmallPhone,) {
		BasicText("Drawer",)
	}
}

@Preview
@Composable
private fun FeatureDrawerSheetWidePreview() {
	ModalSheetOn(PreviewScreen.Device,) {
		BasicText("Drawer",)
	}
}
