package now.getlinked.store.ports

/**
 * Whether this storefront may sell the subscription. A non-selling market gets a [SoldElsewhere]
 * panel instead of a purchase button.
 */
public enum class StoreAvailability {
    /** Purchases are completed through this artifact's own storefront. */
    Sells,

    /** Another storefront sells the subscription for this account; this platform must not start a purchase. */
    SoldElsewhere,

    /** Coming soon on this platform; the account is told the plan is coming. */
    ComingSoon,
}
