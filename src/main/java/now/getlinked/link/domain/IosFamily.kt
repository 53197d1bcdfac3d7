/*
 * Turns a reported device model identifier into the design family of an iPhone or iPad. A private
 * table, built once in the companion, maps each identifier string to a family. `of` trims the
 * input, looks it up, and keeps the result only when that family's form matches the form
 * requested. Anything unmatched falls back to the form's generic family, and forms other than
 * iPhone and iPad get null.
 */
package now.getlinked.link.domain

/**
 * The industrial-design family of an iPhone or iPad, resolved from the reported model identifier.
 *
 * [form] is carried on each case, so a family is only ever matched against the device form it
 * belongs to.
 */
enum class IosFamily(val key: String, val form: DeviceForm) {
    IPhoneIsland("iphone-island", DeviceForm.IPhone),
    IPhoneIslandPlus("iphone-island-plus", DeviceForm.IPhone),
    IPhonePro("iphone-pro", DeviceForm.IPhone),
    IPhoneProMax("iphone-pro-max", DeviceForm.IPhone),
    IPhoneAir("iphone-air", DeviceForm.IPhone),
    IPhoneNotch("iphone-notch", DeviceForm.IPhone),
    IPhoneSe("iphone-se", DeviceForm.IPhone),
    IPadStandard("ipad", DeviceForm.IPad),
    IPadHomeButton("ipad-home-button", DeviceForm.IPad),
    IPadAir("ipad-air", DeviceForm.IPad),
    IPadMini("ipad-mini", DeviceForm.IPad),
    IPadPro("ipad-pro", DeviceForm.IPad);

    companion object {
        /**
         * Reported model identifier → family.
         *
         * An identifier absent from this table is not an error: [of] falls back to the form's
         * generic family.
         */
        private val BY_IDENTIFIER: Map<String, IosFamily> = buildMap {
            // Each call puts every listed identifier into the map under one family; since put
            // replaces an existing entry, an identifier listed twice would resolve to the later
            // family.
            fun set(family: IosFamily, vararg identifiers: String) =
                identifiers.forEach { put(it, family) }

            set(IPhoneNotch, "iPhone12,1", "iPhone12,3", "iPhone12,5", "iPhone13,1", "iPhone13,2", "iPhone13,3", "iPhone13,4")
            set(IPhoneNotch, "iPhone14,2", "iPhone14,3", "iPhone14,4", "iPhone14,5", "iPhone14,7", "iPhone14,8")
            set(IPhoneNotch, "iPhone17,5")
            set(IPhoneSe, "iPhone12,8", "iPhone14,6")
            set(IPhonePro, "iPhone15,2", "iPhone16,1", "iPhone17,1", "iPhone18,1")
            set(IPhoneProMax, "iPhone15,3", "iPhone16,2", "iPhone17,2", "iPhone18,2")
            set(IPhoneIsland, "iPhone15,4", "iPhone17,3", "iPhone18,3")
            set(IPhoneIslandPlus, "iPhone15,5", "iPhone17,4")
            set(IPhoneAir, "iPhone18,4")

            set(IPadHomeButton, "iPad11,6", "iPad11,7", "iPad12,1", "iPad12,2")
            set(IPadStandard, "iPad13,18", "iPad13,19", "iPad15,7", "iPad15,8")
            set(IPadAir, "iPad13,1", "iPad13,2", "iPad13,16", "iPad13,17")
            set(IPadAir, "iPad14,8", "iPad14,9", "iPad14,10", "iPad14,11", "iPad15,3", "iPad15,4", "iPad15,5", "iPad15,6")
            set(IPadMini, "iPad14,1", "iPad14,2", "iPad16,1", "iPad16,2")
            set(
                IPadPro,
                "iPad8,9", "iPad8,10", "iPad8,11", "iPad8,12",
                "iPad13,4", "iPad13,5", "iPad13,6", "iPad13,7",
                "iPad13,8", "iPad13,9", "iPad13,10", "iPad13,11",
                "iPad14,3", "iPad14,4", "iPad14,5", "iPad14,6",
                "iPad16,3", "iPad16,4", "iPad16,5", "iPad16,6", "iPad17,1", "iPad17,2",
                "iPad17,3", "iPad17,4",
            )
        }

        /**
         * The family for a device, from its reported model identifier.
         *
         * Returns null for forms other than iPhone and iPad. An unknown identifier, or one whose
         * family belongs to a different form, yields the form's generic family.
         */
        fun of(model: String?, form: DeviceForm): IosFamily? {
            // Picking the fallback first lets an unsupported form leave through the else branch
            // with null before the table is read.
            val fallback = when (form) {
                DeviceForm.IPhone -> IPhoneIsland
                DeviceForm.IPad -> IPadStandard
                else -> return null
            }
            // A null model stays null through the safe calls, and surrounding whitespace is
            // dropped, so " iPhone15,2 " resolves to IPhonePro while an unlisted string gives
            // null.
            val known = model?.trim()?.let(BY_IDENTIFIER::get)
            // A null lookup never equals a form, so it falls back; a hit from the other form does
            // too, as in of("iPhone15,2", DeviceForm.IPad), which finds IPhonePro yet returns
            // IPadStandard.
            return if (known?.form == form) known else fallback
        }

        /** Mapped model identifiers. */
        val identifiers: Set<String> get() = BY_IDENTIFIER.keys
    }
}
