package now.getlinked.tvview.presenters

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.devicesharing.domain.TvPerms
import now.getlinked.features.application.FeatureWatch
import now.getlinked.link.domain.Fingerprint
import now.getlinked.screen.application.PeerMirrorState
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.tvview.domain.TvViewPhase
import now.getlinked.tvview.domain.TvViewRefusal
import now.getlinked.tvview.ui.TvViewEvent

class TvViewPresenterTest {
    private val tv = Fingerprint("tv-1")

    private class Mirror(start: Pair<Fingerprint, PeerMirrorState>) : TvViewMirror {
        override val state = MutableStateFlow(start)
        val started = mutableListOf<Fingerprint>()
        var stopped = 0
        override fun start(peer: Fingerprint, request: ScreenMessage.Start): Boolean { started += peer; return true }
        override fun stop() { stopped++ }
    }

    @Test
    fun startsOnlyWhenItMayAndRaisesTheBlackPictureNoteOnce() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val mirror = Mirror(Fingerprint("other") to PeerMirrorState.Stopped(null))
        val pro = MutableStateFlow(false)
        val shared = MutableStateFlow(mapOf(tv.value to TvPerms(view = true)))
        var noteSeen = false
        val presenter = TvViewPresenter(
            mirror, shared, pro, MutableStateFlow(mapOf(tv.value to true)),
            FeatureWatch(MutableStateFlow(Unit), ready = { true }), name = { "Den TV" },
            noteSeen = { noteSeen }, noteShown = { noteSeen = true }, scope = scope,
        )
        presenter.opened(tv.value)
        assertTrue(assertNotNull(presenter.state.value).needsPro)
        // Without Pro the check stays in force: a tap starts nothing.
        presenter.onEvent(TvViewEvent.Start)
        assertEquals(emptyList(), mirror.started)

        pro.value = true
        presenter.onEvent(TvViewEvent.Start)
        assertEquals(listOf(tv), mirror.started)

        mirror.state.value = tv to PeerMirrorState.Showing(1920, 1080)
        val showing = assertNotNull(presenter.state.value)
        assertEquals(TvViewPhase.Showing(1920, 1080), showing.phase)
        assertTrue(showing.blackNote)
        presenter.onEvent(TvViewEvent.DismissNote)
        assertFalse(assertNotNull(presenter.state.value).blackNote)

        // Shared without its screen: refused whatever the mirror says.
        shared.value = mapOf(tv.value to TvPerms(view = false))
        assertEquals(TvViewPhase.Refused(TvViewRefusal.NotCovered), assertNotNull(presenter.state.value).phase)

        presenter.closed()
        assertEquals(1, mirror.stopped)
        scope.cancel()
    }
}
