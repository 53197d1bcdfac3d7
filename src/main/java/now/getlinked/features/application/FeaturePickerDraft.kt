/*
 * Buffers feature toggles in a local state flow, so collectors of picks see edits at once while
 * the wrapped store stays unchanged. open seeds the draft, either from the saved decision or from
 * a default, and arms commit. commit writes the draft through choose once and then disarms.
 */
package now.getlinked.features.application

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import now.getlinked.features.domain.FeatureId
import now.getlinked.features.ports.FeaturePicks

/**
 * A drop-in for [saved] that keeps changed choices in a draft. Nothing reaches [saved]
 * until [commit] is called after [open].
 */
class FeaturePickerDraft(private val saved: FeaturePicks) : FeaturePicks {
  override val chosen: Boolean get() = saved.chosen

  /**
   * Copied from the saved picks at construction; later saved changes reach the draft only when
   * open copies them again.
   */
  private val draft = MutableStateFlow(saved.picks.value)
  override val picks: StateFlow<Set<FeatureId>> = draft.asStateFlow()
  private var open = false

  override fun choose(picked: Set<FeatureId>) {
    // Only the draft changes; saved sees this choice only at commit.
    draft.value = picked
  }

  /** Turns one feature on or off. Only the draft moves. */
  override fun set(feature: FeatureId, on: Boolean) {
    draft.update { if (on) it + feature else it - feature }
  }

  /**
   * Opening the toggles: a decision from the saved picks wins untouched, while without
   * one the draft starts at [starting].
   */
  fun open(starting: Set<FeatureId>) {
    draft.value = if (saved.chosen) saved.picks.value else starting
    open = true
  }

  /**
   * Closing the toggles: the draft becomes the saved decision. Without a preceding
   * [open] this saves nothing and returns false.
   */
  fun commit(): Boolean {
    if (!open) return false
    // Cleared before saving, so a second commit without a new open returns false.
    open = false
    saved.choose(draft.value)
    return true
  }
}
