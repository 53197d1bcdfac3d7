/*
 * Drives the feature-picking screen and its follow-up setup wizard without UI code, turning user
 * events into fresh FeatureCardsUiState snapshots. Every intent enters through onEvent. It changes
 * picks, permissions or the local wizard fields (run, runPage, drawer), then calls refresh, which
 * rebuilds the whole state through build. Outside pick or permission changes trigger the same
 * rebuild. A run is an ordered list of slots: leading pages first, then picked features that still
 * need setup. Each leading page is reported through onLeadingPassed at most once per run, when it
 * is left or when the run finishes.
 */
package now.getlinked.features.presenters

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import now.getlinked.features.domain.DeviceTraits
import now.getlinked.features.domain.FeatureCatalog
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.FeatureReadiness
import now.getlinked.features.domain.FeatureState
import now.getlinked.features.ports.FeaturePermissions
import now.getlinked.features.ports.FeaturePicks
import now.getlinked.features.ui.FeatureCardsEvent
import now.getlinked.features.ui.FeatureCardsUiState
import now.getlinked.features.ui.FeatureSetupCard
import now.getlinked.features.ui.FeatureTile
import now.getlinked.features.ui.FinishPage
import now.getlinked.features.ui.Finishing

/** Headless engine for the feature-cards screen; state exposed as [state]. */
class FeatureCardsPresenter(
    private val traits: DeviceTraits,
    private val picks: FeaturePicks,
    private val permissions: FeaturePermissions,
    private val leading: () -> List<String> = { emptyList() },
    scope: CoroutineScope,
    private val onFinished: () -> Unit = {},
    /** When true, picking a tile that still needs setup opens its drawer right away. */
    private val drawerOnPick: Boolean = false,
    /** Called once per run with a leading page's key, when that page is left
     *  or the run finishes. */
    private val onLeadingPassed: (String) -> Unit = {},
) {

    // Computed once from traits, so catalog order also fixes tile order and the order of feature
    // slots in a run.
    private val catalog: List<FeatureId> = FeatureCatalog.of(traits)
    // Features in this set are ignored by toggle, openDrawer and useChanged, and their tiles
    // always render as off.
    private val unavailable: Set<FeatureId> = FeatureCatalog.unavailable(traits)

    // One wizard page, either a leading key supplied by leading() or a feature card.
    private sealed interface Slot {
        data class Leading(val key: String) : Slot
        data class Feature(val feature: FeatureId) : Slot
    }

    // Null means no wizard is active. startRun and runLeading only build a run while this is null.
    private var run: List<Slot>? = null
    private var runPage = 0

    /** Keys already reported via [onLeadingPassed] this run — stops a revisit
     *  from firing again. */
    private val passed = mutableSetOf<String>()

    // The feature whose setup drawer is open. It is only set for catalog features that are not
    // unavailable.
    private var drawer: FeatureId? = null

    // Must be declared after catalog, unavailable, run and drawer, because build() reads them
    // while this initializer runs.
    private val _state = MutableStateFlow(build())

    /** The one outward surface: a composable subscribes and renders this. */
    val state: StateFlow<FeatureCardsUiState> = _state

    // Runs after _state exists, so refresh() can write to it. Pick values are mapped to Unit, so
    // both flows act only as triggers.
    init {
        // Pick and permission changes refresh the state.
        merge(picks.picks.map {}, permissions.changed)
            .onEach { refresh() }
            .launchIn(scope)
    }

    /** One entry point for every user intent — dispatched by the ui layer. */
    fun onEvent(event: FeatureCardsEvent) {
        // Each branch only mutates state. The single refresh() after the when publishes the
        // result.
        when (event) {
            is FeatureCardsEvent.Toggle -> toggle(event.feature)
            // Ignored while a run is already active, because startRun returns early.
            FeatureCardsEvent.Continue -> startRun()
            // With no run, lastIndex is -1, so runPage 0 passes the check and Next finishes
            // straight away. With 3 slots, Next on page 2 finishes.
            FeatureCardsEvent.Next ->
                // Advance, or — on the last page — confirm and leave (finish).
                if (runPage >= run.orEmpty().lastIndex) finish() else goTo(runPage + 1)
            // Skip reports every leading page of the current run as passed, not only the ones
            // viewed.
            FeatureCardsEvent.Skip -> finish()
            is FeatureCardsEvent.PageChanged ->
                goTo(event.page.coerceIn(0, (run?.size?.minus(1) ?: 0).coerceAtLeast(0)))
            is FeatureCardsEvent.OpenDrawer -> openDrawer(event.feature)
            // Drawer state is local only, so it becomes visible through the refresh below.
            FeatureCardsEvent.CloseDrawer -> drawer = null
            is FeatureCardsEvent.UseChanged -> useChanged(event.feature, event.on)
            is FeatureCardsEvent.Allow ->
                // Ask only if not yet allowed.
                if (!permissions.allowed(event.permission)) permissions.ask(event.permission)
            is FeatureCardsEvent.DoStep ->
                // Run the step only if not done yet.
                if (!permissions.stepDone(event.step)) permissions.doStep(event.step)
            is FeatureCardsEvent.TurnOff -> permissions.turnOff(event.permission)
            FeatureCardsEvent.Refresh -> Unit // rebuilt by refresh() below
        }
        // Always rebuilds, even when the event changed nothing.
        refresh()
    }

    // ── internals ──────────────────────────────────────────────────────────

    /** Open [feature]'s drawer, picking it first if needed. */
    private fun openDrawer(feature: FeatureId) {
        if (feature in catalog && feature !in unavailable) {
            // Opening a drawer implies picking the feature, so its card is built as picked.
            if (feature !in picks.picks.value) picks.set(feature, true)
            drawer = feature
        }
    }

    /**
     * The tile's "use" switch: sets the feature on or off, except that it
     * can't be turned on while its card is still locked.
     */
    private fun useChanged(feature: FeatureId, on: Boolean) {
        if (feature !in catalog || feature in unavailable) return
        // The card is evaluated as if picked, since the switch is about to pick it.
        if (on && cardOf(feature, picked = true).locked) return // setup first
        picks.set(feature, on)
    }

    private fun toggle(feature: FeatureId) {
        if (feature in catalog && feature !in unavailable) {
            // The current pick decides the direction, so a repeated Toggle flips the feature back.
            val turningOn = feature !in picks.picks.value
            picks.set(feature, turningOn)
            // With drawerOnPick, a newly picked feature that still needs
            // setup opens its drawer right away.
            if (turningOn && drawerOnPick && stateOf(feature, true).let {
                    it is FeatureState.NeedsAllow || it is FeatureState.NeedsStep
                }
            ) drawer = feature
        }
    }

    /** Continue from the list: run the leading pages, then the picked
     *  features that still need setup. */
    private fun startRun() {
        if (run != null) return
        val picked = picks.picks.value
        // Keeps catalog order, and only keeps features whose readiness still asks for a permission
        // or a step.
        val sets = catalog
            .filter { it in picked }
            .filter {
                stateOf(it, true).let { s ->
                    s is FeatureState.NeedsAllow || s is FeatureState.NeedsStep
                }
            }
        // Example: leading() returns two keys and one picked feature needs a step, giving 3 slots
        // with pages 0 and 1 as intros.
        val slots = leading().map(Slot::Leading) + sets.map(Slot::Feature)
        // No run is stored here, so finishing never passes through finish() and reports no leading
        // pages.
        if (slots.isEmpty()) onFinished() // nothing to set up → done
        else {
            run = slots
            runPage = 0
            passed.clear() // a fresh run re-reports its leading intros
        }
    }

    /** Leave the wizard (confirm on the last page, or skip now) — the
     *  leading intros are reported as seen. */
    private fun finish() {
        // pass deduplicates, so pages already reported when they were left do not fire again.
        run?.filterIsInstance<Slot.Leading>()?.forEach { pass(it) }
        run = null
        runPage = 0
        onFinished()
    }

    /** Move to [page], reporting whichever leading page was being viewed. */
    private fun goTo(page: Int) {
        // Re-selecting the current page does not count as leaving it, so nothing is reported.
        if (page == runPage) return
        // Reports the old page before runPage changes, because leave indexes into run by page
        // number.
        leave(runPage)
        runPage = page
    }

    /** The page at [page] is being left — report it if it's a leading page. */
    private fun leave(page: Int) {
        (run?.getOrNull(page) as? Slot.Leading)?.let(::pass)
    }

    /** Report [slot]'s key once per run. */
    private fun pass(slot: Slot.Leading) {
        // Set.add returns false for a key already reported, which suppresses the callback.
        if (passed.add(slot.key)) onLeadingPassed(slot.key)
    }

    /** Clear the run and the drawer. */
    fun reset() {
        run = null
        runPage = 0
        drawer = null
        refresh()
    }

    /**
     * Start a run of only the leading pages. It does not depend on any
     * feature having been picked. Returns whether a run is now active.
     */
    fun runLeading(): Boolean {
        // Leaves an existing run in place, including its current page.
        if (run != null) return true
        val lead = leading().map(Slot::Leading)
        // With no leading keys, no run starts and false tells the caller so.
        return if (lead.isEmpty()) false
        else {
            run = lead
            runPage = 0
            passed.clear() // a fresh run re-reports its leading intros
            refresh()
            true
        }
    }

    private fun refresh() {
        _state.value = build()
    }

    // Readiness queries permissions live through the passed references, so its result changes
    // after ask, doStep or turnOff.
    private fun stateOf(feature: FeatureId, picked: Boolean): FeatureState =
        FeatureReadiness.state(
            feature, traits, picked, permissions::allowed, permissions::stepDone,
            permissions::has,
        )

    private fun cardOf(feature: FeatureId, picked: Boolean): FeatureSetupCard =
        FeatureSetupCard.of(
            feature, traits, picked, permissions::allowed, permissions::stepDone,
            permissions::has,
        )

    /** Snapshot the domain into a render-ready value object. */
    private fun build(): FeatureCardsUiState {
        val picked = picks.picks.value
        // Stays null without a run, which makes finishing null in the UI state. Feature cards use
        // the current pick, so a feature unpicked mid-run still keeps its page.
        val finish = run?.map { slot ->
            when (slot) {
                is Slot.Leading -> FinishPage.Leading(slot.key)
                is Slot.Feature ->
                    FinishPage.Feature(cardOf(slot.feature, picked = slot.feature in picked))
            }
        }
        // runPage is clamped again here, so a 2-slot run with runPage 5 renders page 1.
        return FeatureCardsUiState(
            tiles = catalog.map { f ->
                FeatureTile(
                    feature = f,
                    picked = f in picked && f !in unavailable,
                    state = stateOf(f, picked = f in picked),
                    uses = FeatureCatalog.uses(f, traits),
                )
            },
            finishing = finish?.let { Finishing(it, runPage.coerceIn(0, (it.size - 1).coerceAtLeast(0))) },
            drawer = drawer?.let { cardOf(it, picked = it in picked) },
            tv = traits.tv,
            websiteBuildOnly = unavailable,
        )
    }
}
