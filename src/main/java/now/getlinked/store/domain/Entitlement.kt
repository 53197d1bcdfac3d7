/*
 * Models one grant of capabilities and the rules for reading it at a given moment: whether it
 * grants a capability, whether it is still running, which store manages it, and what to act on
 * once it lapses. atOrFree falls back to the shared Free value, so a caller holding a lapsed
 * entitlement gets one with no capabilities and no until.
 */
package now.getlinked.store.domain

/**
 * What the gate holds for an entitlement: every capability it grants, where that grant came from,
 * and, when it lapses, the moment it does.
 */
data class Entitlement(
    val capabilities: Set<Capability>,
    val source: EntitlementSource,
    /** Epoch millis the grant lapses at; null for one that does not run out. */
    val until: Long? = null,
    val productId: String? = null,
    val renewal: Renewal? = null,
    /** The store behind the purchase, or null when none is named. */
    val store: Store? = null,
    /** Other stores that also renew this entitlement. */
    val alsoRenewing: List<Store> = emptyList(),
) {
    /** Whether this entitlement grants [capability]. */
    fun allows(capability: Capability): Boolean = capability in capabilities

    /** Whether a grant that lapses at [until] is still running at [nowMs]. */
    fun isCurrentAt(nowMs: Long): Boolean = until == null || nowMs < until

    /**
     * Whether [viewer] buys in the store behind this grant. A grant with no named store counts as
     * managed in [Store.Play]; no viewer manages nothing.
     */
    fun managedIn(viewer: Store?): Boolean = if (viewer == null) {
        false
    } else {
        // A named store must equal the viewer exactly; with no store named, only a Play viewer
        // matches. For example, store = AppStore with viewer Play gives false, and store = null
        // with viewer Play gives true.
        store?.let { it == viewer } ?: (viewer == Store.Play)
    }

    /**
     * The state to act on at [nowMs]: this entitlement while it is running, the free state once it
     * has lapsed.
     */
    fun atOrFree(nowMs: Long): Entitlement = if (isCurrentAt(nowMs)) this else Free

    companion object {
        /** The free state: no capabilities, from no purchase. */
        val Free: Entitlement = Entitlement(emptySet(), EntitlementSource.Free, until = null, productId = null, renewal = null, store = null)

        /** Every capability there is. */
        val Everything: Set<Capability> = Capability.entries.toSet()

        /** The same as [Free]. */
        @get:JvmName("freeState")
        val free: Entitlement get() = Free

        /** The same as [Everything]. */
        @get:JvmName("everyCapability")
        val everything: Set<Capability> get() = Everything
    }
}
