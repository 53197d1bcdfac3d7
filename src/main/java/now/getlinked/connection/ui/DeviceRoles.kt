/*
 * Turns a DeviceKind into what the user sees: a localized role word, an icon whose content
 * description is that same word, and a chip that combines the two. roleLabel is the single source
 * of the text, so the icon's accessible label and the chip's label always match. Both KindIcon and
 * KindChip pass the optional DeviceForm straight to kind.icon without inspecting it. All three
 * read Compose resources, so they can only be called from composition.
 */
package now.getlinked.connection.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import now.getlinked.designsystem.LinkTheme
import now.getlinked.designsystem.components.ChipStyle
import now.getlinked.designsystem.components.Chip
import now.getlinked.link.domain.DeviceForm
import now.getlinked.ui.resources.Res
import now.getlinked.ui.resources.kind_phone
import now.getlinked.ui.resources.kind_second_screen
import org.jetbrains.compose.resources.stringResource

/**
 * Attached to every KindIcon whatever its kind or size, so UI tests can find the glyph by this
 * tag.
 */
const val KIND_ICON_TAG: String = "e2e:kind.icon"

/** The localized role word for a [DeviceKind] that UI reads to the user. */
@Composable
fun DeviceKind.roleLabel(): String =
    when (this) {
        // Device reads the kind_second_screen string, and Phone reads kind_phone.
        DeviceKind.Device -> stringResource(Res.string.kind_second_screen)
        // The when is an expression with no else branch, so a new DeviceKind will not compile
        // until it gets a string here.
        DeviceKind.Phone -> stringResource(Res.string.kind_phone)
    }

/** The glyph (and accessible label) for a kind; the optional form is passed on to the icon lookup. */
@Composable
fun KindIcon(
    kind: DeviceKind,
    modifier: Modifier = Modifier,
    size: Dp = 18.dp,
    form: DeviceForm? = null,
) = Icon(
    painter = kind.icon(form),
    contentDescription = kind.roleLabel(),
    modifier = modifier.size(size).testTag(KIND_ICON_TAG),
    tint = LinkTheme.colors.onSurface,
)

/** The role word as a [Chip]: primary for a Device, neutral otherwise, with the kind's icon. */
@Composable
fun KindChip(
    kind: DeviceKind,
    modifier: Modifier = Modifier,
    form: DeviceForm? = null,
) = Chip(
    label = kind.roleLabel(),
    modifier = modifier,
    style = if (kind == DeviceKind.Device) ChipStyle.Primary else ChipStyle.Neutral,
    leadingIcon = kind.icon(form),
)
