package now.getlinked.features.application

/**
 * Reads ([get]) and writes ([set]) one feature's on/off state within a value of type [S].
 */
class FeatureSwitch<S>(
    val get: (S) -> Boolean,
    val set: (S, Boolean) -> S,
)
