package now.getlinked.connection.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import now.getlinked.designsystem.icons.painterResource
import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.ui.icon as formIcon

/** The icon of a device of this kind: its form's icon when the form is known. */
@Composable
fun DeviceKind.icon(form: DeviceForm? = null): Painter = painterResource(
    form?.formIcon ?: when (this) {
        DeviceKind.Phone -> Res.drawable.ic_phone
        DeviceKind.Device -> Res.drawable.ic_device
    },
)

/** The icon of a device of [kind] with [form]. */
@JvmName("iconOf")
@Composable
fun icon(kind: DeviceKind, form: DeviceForm?): Painter = kind.icon(form)
