package now.getlinked.access.ui

/** What a feature-access card asks: ask the device for access, or stop waiting for its answer. */
sealed interface FeatureAccessEvent {
    data object Ask : FeatureAccessEvent

    data object Cancel : FeatureAccessEvent
}
