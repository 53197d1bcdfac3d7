/*
 * Holds one reusable composable lambda per fixed UI fragment of the Google Home page and its
 * previews. Each is built once through composableLambdaInstance with a constant integer key and
 * kept in a field of this object. The two column lambdas lay out phone-width sample screens on the
 * well background. They fill a SegmentedList with the shape-taking row lambdas and then add
 * standalone rows. The other fields wrap single elements, or show SheetOn and DialogPreview on
 * several PreviewScreen sizes with WithShared or WithCamera content. No mutable state is shared;
 * fields read one another only when a body runs.
 */
package now.getlinked.googlehome.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape

import now.getlinked.designsystem.LinkSizes
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.Chevron
import now.getlinked.designsystem.components.IconTile
import now.getlinked.designsystem.components.PreviewScreen
import now.getlinked.designsystem.components.SegmentedList
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_speaker
import now.getlinked.designsystem.resources.ic_videocam
import now.getlinked.link.ui.DeviceTile
import now.getlinked.ui.resources.Res as UiRes
import now.getlinked.ui.resources.google_home_camera_status

import org.jetbrains.compose.resources.stringResource

/**
 * Shared composable lambdas used by the Google Home page and its previews.
 */
internal object ComposableSingletonsGoogleHomePageKt {
	/**
	 * In every composableLambdaInstance call the integer is the key for the lambda's group, and
	 * each field here has its own. This body reads fields declared further down, which works
	 * because it runs only at composition time, after the object has initialised every field in
	 * order.
	 */
	internal val lambda522779872: @Composable () -> Unit =
		composableLambdaInstance(
			522779872,
			false,
			@Composable {
				// Background comes before padding, so the well colour also fills the s4 padding on
				// all sides. spacedBy(s4) puts s4 between the segmented list and each of the two
				// standalone rows.
				Column(
					verticalArrangement = Arrangement.spacedBy(LinkTheme.spacing.s4),
					horizontalAlignment = Alignment.Start,
					modifier =
						Modifier
							.width(LinkSizes.phonePreviewWidth)
							.background(color = LinkTheme.colors.well)
							.padding(all = LinkTheme.spacing.s4),
				) {
					// Linked, NotLinked and an installed state are shown as consecutive segments.
					// Each item lambda receives its Shape from the list and passes it to
					// GoogleHomeSegmentRow unchanged.
					SegmentedList {
						item(lambda397921563)
						item(lambdaMinus1664345518)
						item(lambdaMinus1777956013)
					}
					// The same two states appear again as GoogleHomeListRow outside the segmented
					// list, so both row styles can be compared. The empty onClick handlers make
					// every preview row inert.
					GoogleHomeListRow(state = NotLinked, onClick = { })
					GoogleHomeListRow(state = Linked, onClick = { })
				}
			},
		) as @Composable () -> Unit

	internal val lambda397921563: @Composable (shape: Shape) -> Unit =
		composableLambdaInstance(
			397921563,
			false,
			@Composable { shape: Shape ->
				GoogleHomeSegmentRow(state = Linked, shape = shape, onClick = { })
			},
		) as @Composable (shape: Shape) -> Unit

	internal val lambdaMinus1664345518: @Composable (shape: Shape) -> Unit =
		composableLambdaInstance(
			-1664345518,
			false,
			@Composable { shape: Shape ->
				GoogleHomeSegmentRow(state = NotLinked, shape = shape, onClick = { })
			},
		) as @Composable (shape: Shape) -> Unit

	/**
	 * Unlike the Linked and NotLinked values, this state is built inline, with only installed set.
	 */
	internal val lambdaMinus1777956013: @Composable (shape: Shape) -> Unit =
		composableLambdaInstance(
			-1777956013,
			false,
			@Composable { shape: Shape ->
				GoogleHomeSegmentRow(state = GoogleHomeUiState(installed = true), shape = shape, onClick = { })
			},
		) as @Composable (shape: Shape) -> Unit

	/**
	 * Arrangement.Top is used rather than spacedBy because this column holds a single list.
	 */
	internal val lambdaMinus1120280096: @Composable () -> Unit =
		composableLambdaInstance(
			-1120280096,
			false,
			@Composable {
				Column(
					verticalArrangement = Arrangement.Top,
					horizontalAlignment = Alignment.Start,
					modifier =
						Modifier
							.width(LinkSizes.phonePreviewWidth)
							.background(color = LinkTheme.colors.well)
							.padding(all = LinkTheme.spacing.s4),
				) {
					SegmentedList {
						item(lambdaMinus29760421)
					}
				}
			},
		) as @Composable () -> Unit

	/**
	 * This row differs from the Linked segment in the first column only by passing toggleChecked =
	 * true.
	 */
	internal val lambdaMinus29760421: @Composable (shape: Shape) -> Unit =
		composableLambdaInstance(
			-29760421,
			false,
			@Composable { shape: Shape ->
				GoogleHomeSegmentRow(
					state = Linked,
					shape = shape,
					onClick = { },
					toggleChecked = true,
				)
			},
		) as @Composable (shape: Shape) -> Unit

	/**
	 * Single-element wrappers follow: a chevron, a video-camera DeviceTile, the camera status text
	 * and a speaker IconTile.
	 */
	internal val lambda166584227: @Composable () -> Unit =
		composableLambdaInstance(
			166584227,
			false,
			@Composable {
				Chevron()
			},
		) as @Composable () -> Unit

	internal val lambdaMinus247337054: @Composable () -> Unit =
		composableLambdaInstance(
			-247337054,
			false,
			@Composable {
				DeviceTile(painterResource(resource = Res.drawable.ic_videocam))
			},
		) as @Composable () -> Unit

	internal val lambdaMinus1974736219: @Composable () -> Unit =
		composableLambdaInstance(
			-1974736219,
			false,
			@Composable {
				// maxLines = 1 keeps the status to one line whatever the string's length. It uses
				// bodySmall in the text2 colour.
				Text(
					text = stringResource(resource = UiRes.string.google_home_camera_status),
					style = MaterialTheme.typography.bodySmall,
					color = LinkTheme.colors.text2,
					maxLines = 1,
				)
			},
		) as @Composable () -> Unit

	internal val lambda403202052: @Composable () -> Unit =
		composableLambdaInstance(
			403202052,
			false,
			@Composable {
				IconTile(graphic = painterResource(resource = Res.drawable.ic_speaker))
			},
		) as @Composable () -> Unit

	/**
	 * From here each field pairs a sheet on a PreviewScreen size, or a DialogPreview, with
	 * WithShared or WithCamera content. Device, Tv, SmallPhone and FoldCover each get a sheet.
	 */
	internal val lambdaMinus1980367914: @Composable () -> Unit =
		composableLambdaInstance(
			-1980367914,
			false,
			@Composable {
				SheetOn(screen = PreviewScreen.Device, content = WithShared)
			},
		) as @Composable () -> Unit

	internal val lambdaMinus1074631396: @Composable () -> Unit =
		composableLambdaInstance(
			-1074631396,
			false,
			@Composable {
				DialogPreview(content = WithShared)
			},
		) as @Composable () -> Unit

	internal val lambda828876546: @Composable () -> Unit =
		composableLambdaInstance(
			828876546,
			false,
			@Composable {
				SheetOn(screen = PreviewScreen.Tv, content = WithShared)
			},
		) as @Composable () -> Unit

	/**
	 * lambda244270702 further down renders the same DialogPreview with WithCamera under a
	 * different key.
	 */
	internal val lambdaMinus1508981796: @Composable () -> Unit =
		composableLambdaInstance(
			-1508981796,
			false,
			@Composable {
				DialogPreview(content = WithCamera)
			},
		) as @Composable () -> Unit

	internal val lambda1627289767: @Composable () -> Unit =
		composableLambdaInstance(
			1627289767,
			false,
			@Composable {
				SheetOn(screen = PreviewScreen.SmallPhone, content = WithShared)
			},
		) as @Composable () -> Unit

	internal val lambdaMinus477188249: @Composable () -> Unit =
		composableLambdaInstance(
			-477188249,
			false,
			@Composable {
				// SmallPhone is the only size shown with both contents, WithShared in the field
				// above and WithCamera here.
				SheetOn(screen = PreviewScreen.SmallPhone, content = WithCamera)
			},
		) as @Composable () -> Unit

	internal val lambda244270702: @Composable () -> Unit =
		composableLambdaInstance(
			244270702,
			false,
			@Composable {
				DialogPreview(content = WithCamera)
			},
		) as @Composable () -> Unit

	internal val lambda1270847346: @Composable () -> Unit =
		composableLambdaInstance(
			1270847346,
			false,
			@Composable {
				SheetOn(screen = PreviewScreen.FoldCover, content = WithShared)
			},
		) as @Composable () -> Unit
}
