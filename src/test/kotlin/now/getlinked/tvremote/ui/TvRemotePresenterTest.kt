package now.getlinked.tvremote.ui

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import now.getlinked.feature.PairedLinks
import now.getlinked.tvremote.application.TvRemoteHost
import now.getlinked.tvremote.domain.TvApp
import now.getlinked.tvremote.domain.TvKey
import now.getlinked.tvremote.ports.TvControls

class TvRemotePresenterTest {
    private class Tv : TvControls {
        override var limit: now.getlinked.tvremote.domain.TvKeysLimit? = null
        override var screenOn: Boolean? = false
        val pressed = mutableListOf<TvKey>()
        override fun apps() = listOf(TvApp("tube", "Tube"))
        override fun press(key: TvKey) { pressed += key }
        override fun launch(app: String) {}
        override fun type(text: String) {}
        override fun icon(app: String): ByteArray? = null
    }

    @Test
    fun drivesATvThroughItsHostAndFollowsItsStatus() {
        val links = PairedLinks(kindA = "mac", kindB = "tv")
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val tv = Tv()
        val host = TvRemoteHost(links.b, tv)
        val remote = TvRemotePresenter(links.a, name = { "Living room" }, scope = scope)
        val id = links.peerB.fingerprint.value

        host.changed()
        val shown = assertNotNull(remote.states.value[id])
        assertEquals(listOf("Tube"), shown.apps.map { it.name })
        assertEquals(TvPowerState.Off, shown.powerState)
        assertEquals(TvRemotePhase.Connected, shown.phase)

        remote.onEvent(id, TvRemoteEvent.Press(TvKey.Up))
        remote.onEvent(id, TvRemoteEvent.Press(TvKey.PowerOn))
        assertEquals(listOf(TvKey.Up, TvKey.PowerOn), tv.pressed)
        assertEquals(TvPowerState.TurningOn, remote.states.value.getValue(id).powerState)

        // The TV reports its screen on: the wait ends.
        tv.screenOn = true
        host.changed()
        assertEquals(TvPowerState.On, remote.states.value.getValue(id).powerState)

        links.drop()
        assertEquals(TvRemotePhase.NotConnected, remote.states.value.getValue(id).phase)
        scope.cancel()
    }
}
