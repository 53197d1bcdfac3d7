/*
 * The shape of Mac a device is drawn as, from its model identifier or, failing that, its name.
 */
package now.getlinked.link.domain

enum class MacKind {
    IMac, Laptop, Mini;

    companion object {
        fun of(model: String?, name: String?): MacKind {
            val m = model.orEmpty().lowercase()
            val n = name.orEmpty().lowercase()
            return when {
                m.startsWith("imac") -> IMac
                m.startsWith("macbook") -> Laptop
                m.startsWith("macmini") || m.startsWith("mac mini") || m.startsWith("macstudio") || m.startsWith("macpro") -> Mini
                "imac" in n -> IMac
                "mini" in n || "studio" in n -> Mini
                else -> Laptop
            }
        }
    }
}
