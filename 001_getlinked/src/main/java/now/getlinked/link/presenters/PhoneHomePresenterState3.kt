package now.getlinked.link.presenters

/** Pairs the MAC accumulator with the indexed value. */
internal val PhoneHomePresenterState3: suspend (PhoneHomePresenter.Macs, Pair<Int, String>) -> Pair<PhoneHomePresenter.Macs, Pair<Int, String>> =
    ::Pair
