/*
 * Gives every finish-guide page a string key: feature pages take it from their card's feature wire
 * value, and leading pages are given it.
 */
package now.getlinked.features.ui

/**
 * One page of the finish guide: a feature, or a leading message. They differ
 * only in where their key comes from.
 */
sealed interface FinishPage {
  val key: String

  data class Feature(
    val card: FeatureSetupCard,
  ) : FinishPage {
    override val key: String
      get() = card.feature.wire
  }

  data class Leading(
    override val key: String,
  ) : FinishPage
}
