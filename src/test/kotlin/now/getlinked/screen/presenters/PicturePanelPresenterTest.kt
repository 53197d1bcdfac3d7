package now.getlinked.screen.presenters

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.link.domain.LinkRoute
import now.getlinked.screen.domain.LivePicture
import now.getlinked.screen.domain.PictureChoice
import now.getlinked.screen.domain.PictureFps
import now.getlinked.screen.domain.PictureRoute
import now.getlinked.screen.domain.PictureSize
import now.getlinked.screen.domain.ScreenMessage
import now.getlinked.screen.ui.PicturePanelEvent
import now.getlinked.stats.domain.DeviceStats

class PicturePanelPresenterTest {
    private val oneOff = PictureChoice(size = PictureSize.P1280, fps = PictureFps.F30)
    private val picture = LivePicture(
        route = LinkRoute.Usb,
        choice = oneOff,
        default = PictureChoice(),
        quality = ScreenMessage.Start(),
        asked = ScreenMessage.Start(maxSize = 1280, fps = 30),
    )

    @Test
    fun keepSavesTheChoiceForTheRouteBandAndClosesWithThePicture() {
        val scope = CoroutineScope(Dispatchers.Unconfined)
        val pictures = MutableStateFlow<LivePicture?>(picture)
        val chosen = mutableListOf<PictureChoice?>()
        val kept = mutableListOf<Pair<PictureRoute, PictureChoice>>()
        val sampling = mutableListOf<Boolean>()
        val panel = PicturePanelPresenter(
            scope, pictures, MutableStateFlow(DeviceStats()), MutableStateFlow(1280 to 720),
            choose = { chosen += it }, keep = { route, choice -> kept += route to choice }, sampling = { sampling += it },
        )
        assertNull(panel.state.value)
        panel.open()
        assertEquals(1280, assertNotNull(panel.state.value).stats.width)

        panel.onEvent(PicturePanelEvent.Keep)
        assertEquals(listOf(PictureRoute.Usb to oneOff), kept)
        assertEquals(listOf<PictureChoice?>(null), chosen)
        panel.onEvent(PicturePanelEvent.BackToAuto)
        assertEquals(PictureChoice(), chosen.last())

        // The picture going away closes the panel and stops sampling.
        pictures.value = null
        assertNull(panel.state.value)
        assertEquals(listOf(true, false), sampling)
        scope.cancel()
    }
}
