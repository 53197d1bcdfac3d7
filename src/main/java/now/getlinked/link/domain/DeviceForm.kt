/*
 * Names the tile shapes and their wire strings. It picks a form either from values received for
 * another device or from this device's own traits.
 */
package now.getlinked.link.domain

/**
 * The shape of a device's tile.
 * [wire] is the name the form is sent under.
 */
enum class DeviceForm(val wire: String) {
    SmallPhone("small-phone"),
    LargePhone("large-phone"),
    Foldable("foldable"),
    Tablet("tablet"),
    Tv("tv"),
    IPhone("iphone"),
    IPad("ipad");

    /** True for the iOS forms. */
    fun isIos(): Boolean = this == IPhone || this == IPad

    companion object {
        /** Phones with a screen this size or larger count as large phones. */
        const val LARGE_PHONE_INCHES = 6.5f

        /** The form named by [wire], or null when none matches. */
        fun fromWire(wire: String?): DeviceForm? = entries.firstOrNull { it.wire == wire }

        /**
         * A TV always wins; otherwise the form named by [form], falling back on
         * [kind] and [ios] when it names no known form.
         */
        fun of(form: String?, kind: String?, tv: Boolean = false, ios: Boolean = false): DeviceForm =
            when {
                // The tv flag wins even when form names some other known form.
                tv -> Tv
                else -> fromWire(form) ?: if (ios) {
                    // When form is null or unknown, the kind "device" picks the larger shape.
                    // of(null, "device", ios = true) gives IPad, and of("watch", "phone") gives
                    // SmallPhone.
                    if (kind == "device") IPad else IPhone
                } else {
                    if (kind == "device") Tablet else SmallPhone
                }
            }

        /** The form of this device, from its configuration, hinge and screen size in inches. */
        fun ofThisDevice(phone: Boolean, foldable: Boolean, tv: Boolean, inches: Float): DeviceForm =
            when {
                // The checks run in order: tv, then the hinge, then non-phones as tablets, then
                // size. A 7-inch foldable phone is therefore Foldable, not LargePhone.
                tv -> Tv
                foldable -> Foldable
                !phone -> Tablet
                // The bound is inclusive: 6.5 inches counts as LargePhone, while 6.4 stays
                // SmallPhone.
                inches >= LARGE_PHONE_INCHES -> LargePhone
                else -> SmallPhone
            }
    }
}
