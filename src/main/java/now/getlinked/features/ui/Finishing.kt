package now.getlinked.features.ui

/**
 * The finish guide: the pages, and where it is.
 */
data class Finishing(
  val pages: List<FinishPage>,
  val page: Int,
)
