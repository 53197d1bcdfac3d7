/*
 * Filters opened records against a high-water mark of time. A record equal to the mark passes
 * again without calling taken. For example, with last 5, the times 5 and then 7 pass, after which
 * 6 fails.
 */
package now.getlinked.features.application

/**
 * Only a record no older than the newest time seen is accepted, so replaying an older one
 * does nothing. A newer time raises the mark and is reported to [taken]; the mark is
 * never lowered.
 */
class FeatureReplay(
  private var last: Long = -1,
  private val taken: (Long) -> Unit = {},
) {
  fun accept(opened: FeatureSeal.Opened): Boolean {
    if (opened.at < last) return false
    if (opened.at > last) {
      last = opened.at
      taken(opened.at)
    }
    return true
  }
}
