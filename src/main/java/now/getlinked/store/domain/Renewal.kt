package now.getlinked.store.domain

/** Whether a subscription renews by itself when its period ends. */
enum class Renewal {
    Automatic,
    Off,
}
