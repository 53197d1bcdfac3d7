/*
 * Defines the four kinds of home-screen device card. Each kind wraps its source model and exposes
 * that model's id, which is used to remove duplicates and to hold each card's place.
 */
package now.getlinked.link.ui

import now.getlinked.account.ui.AccountDeviceRow

/** A device card on the home screen; [id] keys its place in the order. */
sealed interface HomeDeviceRow {
    /**
     * Ids are compared across all kinds, so cards of different kinds with the same id count as
     * one.
     */
    val id: String

    data class Mac(val row: MacRow) : HomeDeviceRow {
        override val id: String get() = row.id
    }

    data class Tv(val tv: PhoneTv) : HomeDeviceRow {
        override val id: String get() = tv.id
    }

    /** A device of the account other than this one. */
    data class Account(val device: AccountDeviceRow) : HomeDeviceRow {
        override val id: String get() = device.id
    }

    /** A peer device that has an owner. */
    data class Shared(val device: AndroidDeviceUiState) : HomeDeviceRow {
        override val id: String get() = device.id
    }
}
