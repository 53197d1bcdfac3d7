package now.getlinked.link.presenters

/** Pairs the MAC accumulator with the indexed value. */
internal val macsAndToFinish: suspend (PhoneHomePresenter.Macs, Pair<Int, String>) -> Pair<PhoneHomePresenter.Macs, Pair<Int, String>> =
    ::Pair
