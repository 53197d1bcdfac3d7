/*
 * The glyph of a device by its form, and of a Mac by its kind, as rows, tiles and players show
 * them.
 */
package now.getlinked.link.ui

import now.getlinked.designsystem.resources.Res
import now.getlinked.designsystem.resources.ic_device
import now.getlinked.designsystem.resources.ic_foldable
import now.getlinked.designsystem.resources.ic_imac
import now.getlinked.designsystem.resources.ic_mac
import now.getlinked.designsystem.resources.ic_mac_mini
import now.getlinked.designsystem.resources.ic_phone
import now.getlinked.designsystem.resources.ic_tv
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.MacKind
import org.jetbrains.compose.resources.DrawableResource

/**
 * Exhaustive when with no else, so adding a DeviceForm entry fails to compile until it gets an
 * icon.
 */
val DeviceForm.icon: DrawableResource
    get() = when (this) {
        DeviceForm.SmallPhone, DeviceForm.LargePhone, DeviceForm.IPhone -> Res.drawable.ic_phone
        DeviceForm.Foldable -> Res.drawable.ic_foldable
        DeviceForm.Tablet, DeviceForm.IPad -> Res.drawable.ic_device
        DeviceForm.Tv -> Res.drawable.ic_tv
    }

/** A Mac's glyph by its kind: an iMac, a Mac mini, or a laptop. */
val MacKind.icon: DrawableResource
    get() = when (this) {
        MacKind.IMac -> Res.drawable.ic_imac
        MacKind.Mini -> Res.drawable.ic_mac_mini
        MacKind.Laptop -> Res.drawable.ic_mac
    }
