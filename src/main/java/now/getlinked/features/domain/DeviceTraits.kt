/*
 * Holds what a device reports about itself and derives from it the questions FeatureCatalog asks:
 * whether it is a Mac, iOS, a TV or a phone, plus its card kind and its Side. The mac, android and
 * ios factories fill the constructor with each platform's usual values. The derived properties are
 * getters recomputed from form on every read, so a copy with another form changes all of them.
 */
package now.getlinked.features.domain

import now.getlinked.access.domain.Side
import now.getlinked.link.domain.DeviceForm
import now.getlinked.link.domain.DeviceKind
import now.getlinked.link.domain.InstallType

/**
 * The facts a device reports about itself, gathered into one bag.
 * [form] is null for the Mac, which is not an Android device.
 */
data class DeviceTraits(
    val form: DeviceForm?,
    val hasCamera: Boolean = true,
    val telephony: Boolean = true,
    val install: InstallType? = null,
) {
    /** The Mac asking, rather than an Android device. */
    val mac: Boolean get() = form == null
    /** An iPhone or iPad. */
    val ios: Boolean get() = form?.isIos() == true
    /**
     * Only the Tv form counts, and a null form (the Mac) is not a TV.
     */
    val tv: Boolean get() = form == DeviceForm.Tv
    /**
     * IPhone counts as a phone but IPad does not. An iPad therefore gets kind SecondScreen, and
     * FeatureCatalog.defaults starts it from Extend rather than Mirror and Webcam.
     */
    val phone: Boolean
        get() = form == DeviceForm.SmallPhone || form == DeviceForm.LargePhone ||
            form == DeviceForm.Foldable || form == DeviceForm.IPhone

    /** What this device is on a person's card: a phone for a handset, a second screen for everything else. */
    val kind: DeviceKind get() = if (phone) DeviceKind.Phone else DeviceKind.SecondScreen

    /** The Mac's side, or the device's. */
    val side: Side get() = if (mac) Side.Mac else Side.Device

    companion object {
        /**
         * Leaves telephony at true and install at null. FeatureCatalog reads telephony only on the
         * Android branch, so the true default has no effect on a Mac.
         */
        fun mac(hasCamera: Boolean = true) =
            DeviceTraits(form = null, hasCamera = hasCamera)

        /**
         * Unlike the constructor, this defaults install to Apk. An Android device built here is
         * treated as a Play install only when Play is passed in.
         */
        fun android(
            form: DeviceForm,
            hasCamera: Boolean = true,
            telephony: Boolean = true,
            install: InstallType = InstallType.Apk,
        ) = DeviceTraits(form, hasCamera, telephony, install)

        /**
         * iOS devices get no camera, no telephony and a null install, so
         * FeatureCatalog.unavailable never locks anything on them.
         */
        fun ios(pad: Boolean) = DeviceTraits(
            form = if (pad) DeviceForm.IPad else DeviceForm.IPhone,
            hasCamera = false,
            telephony = false,
        )
    }
}
