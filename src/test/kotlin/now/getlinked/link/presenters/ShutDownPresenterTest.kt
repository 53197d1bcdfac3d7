package now.getlinked.link.presenters

import java.nio.file.Files
import java.time.Instant
import java.time.ZoneOffset
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import now.getlinked.link.domain.LinkAction
import now.getlinked.link.domain.LinkOff
import now.getlinked.link.ports.LinkOffStore
import now.getlinked.link.ui.shutdown.LinkNeed
import now.getlinked.link.ui.shutdown.ResumeAsk
import now.getlinked.link.ui.shutdown.ShutDownEvent
import now.getlinked.link.ui.shutdown.ShutDownPlace
import now.getlinked.link.ui.shutdown.ShutDownSpan
import now.getlinked.mac.app.MacApp
import now.getlinked.mac.app.MacConfig

/** The shut-down control: on the Mac it keeps the off note in the settings; its rules for how long and what may run. */
class ShutDownPresenterTest {
    @Test
    fun `the Mac shuts its links down for an hour, refuses what needs them, and turns back on`() {
        System.setProperty("getlinked.dataDir", Files.createTempDirectory("shutdown").toFile().path)
        val app = MacApp(MacConfig.fromSystem())
        try {
            val shutDown = app.shutDownPresenter
            shutDown.onEvent(ShutDownEvent.Power)
            assertTrue(shutDown.state.value.confirming)
            val before = System.currentTimeMillis()
            shutDown.onEvent(ShutDownEvent.ShutDown(ShutDownSpan.Hour))
            val until = app.settings.settings.value.linkOff?.untilMs
            assertTrue(until != null && until - before in 3_600_000L..3_660_000L)
            assertTrue(shutDown.state.value.off && !shutDown.state.value.confirming)
            // While off, what needs a link asks to turn them on instead.
            assertFalse(shutDown.allows(LinkNeed(LinkAction.Mirror, "tab"), "Galaxy Tab"))
            assertEquals(ResumeAsk(LinkAction.Mirror, "Galaxy Tab"), shutDown.state.value.ask)
            shutDown.onEvent(ShutDownEvent.TurnOn)
            assertNull(app.settings.settings.value.linkOff)
            assertFalse(shutDown.state.value.off)
            assertNull(shutDown.state.value.ask)
            assertTrue(shutDown.allows(LinkNeed(LinkAction.Mirror, "tab")))
        } finally {
            app.quit()
            System.clearProperty("getlinked.dataDir")
        }
    }

    @Test
    fun `a note past its time reads as on and is cleared, and the morning ends at the next eight`() {
        val store = object : LinkOffStore {
            var off: LinkOff? = null
            override fun read() = off
            override fun write(off: LinkOff?) { this.off = off }
        }
        val scope = CoroutineScope(Dispatchers.Default)
        // 21:30 UTC: the morning is 8:00 the next day.
        val now = Instant.parse("2026-03-02T21:30:00Z").toEpochMilli()
        try {
            store.off = LinkOff(now - 1)
            var started = 0
            val shutDown = ShutDownPresenter(store, ShutDownPlace.Phone, scope, stopLinks = {}, startLinks = { started++ }, nowMs = { now }, zone = ZoneOffset.UTC)
            assertFalse(shutDown.isOff())
            assertNull(store.off)
            shutDown.onEvent(ShutDownEvent.ShutDown(ShutDownSpan.Morning))
            assertEquals(Instant.parse("2026-03-03T08:00:00Z").toEpochMilli(), store.off?.untilMs)
            shutDown.onEvent(ShutDownEvent.ShutDown(ShutDownSpan.UntilOn))
            assertEquals(LinkOff(), store.off)
            shutDown.onEvent(ShutDownEvent.TurnOn)
            assertEquals(1, started)
        } finally {
            scope.cancel()
        }
    }
}
