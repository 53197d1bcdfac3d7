package now.getlinked.features.ui

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.DevicePermission
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.domain.GuideFeature
import now.getlinked.access.domain.GuidePermission
import now.getlinked.access.domain.MacPermission
import now.getlinked.access.domain.PhonePermission
import now.getlinked.access.presenters.PhoneFeaturesPresenter
import now.getlinked.access.ui.FeatureAccessUiState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.mac.access.ports.PrivacyAccess
import now.getlinked.mac.access.presenters.AccessPresenter
import now.getlinked.mac.access.presenters.MacFeaturesPresenter

class FeaturesGuideTest {
    private val phone = PermissionGroup(
        PermissionPlace.ThisPhone,
        listOf(
            PermissionRow(PermissionItem.Phone(PhonePermission.NotificationAccess), PermissionStatus.Allowed),
            PermissionRow(PermissionItem.Phone(PhonePermission.Camera), PermissionStatus.Fix(FixAction.Allow)),
            PermissionRow(PermissionItem.Phone(PhonePermission.Microphone), PermissionStatus.Waiting),
        ),
    )
    private val mac = PermissionGroup(
        PermissionPlace.Mac("mbp", "MacBook Pro", online = false),
        listOf(PermissionRow(PermissionItem.LinkedMac("mbp", MacPermission.Camera), PermissionStatus.Fix(FixAction.OnMac))),
    )

    @Test
    fun `counts and the first fix come from the rows, skipping places that are offline`() {
        val state = FeaturesUiState(listOf(mac, phone))
        assertEquals(4, state.total)
        assertEquals(1, state.ready)
        assertFalse(state.allSet)
        // The Mac's row is first, but the Mac is offline.
        assertEquals(PermissionItem.Phone(PhonePermission.Camera), state.firstFix?.item)
        assertEquals(FixAction.Allow, state.firstFix?.fixAction)
        assertFalse(mac.allGranted)
    }

    @Test
    fun `the guide matches each feature's needs to the rows of each place`() {
        val guide = guide(FeaturesUiState(listOf(phone, mac)))
        val notifications = guide.cards.single { it.feature == GuideFeature.Notifications }
        assertTrue(notifications.ready)
        val cameras = guide.cards.single { it.feature == GuideFeature.Cameras }
        // Camera on the phone and on the Mac, microphone on the phone; the Mac's microphone has no row.
        assertEquals(
            listOf(
                GuidePermission.OnDevice(PhonePermission.Camera),
                GuidePermission.OnDevice(PhonePermission.Microphone),
                GuidePermission.OnMac(MacPermission.Camera),
            ),
            cameras.needs.map { it.permission },
        )
        assertFalse(cameras.ready)
        assertFalse(cameras.waiting)
        assertEquals(3, cameras.missing.size)
        // A feature none of whose needs has a row is left out.
        assertNull(guide.cards.firstOrNull { it.feature == GuideFeature.Files })
        assertEquals(PermissionItem.Phone(PhonePermission.Camera), guide.firstFix?.row?.item)
        // The other-devices fold keeps only the Mac's open need.
        assertEquals(listOf(PermissionPlace.Mac("mbp", "MacBook Pro", online = false)), guide.otherDevices().cards.flatMap { c -> c.needs.map { it.place } })
    }

    @Test
    fun `a linked device's notifications and battery rows answer the guide's device needs`() {
        val pixel = PermissionGroup(
            PermissionPlace.Device("pixel", "Pixel"),
            listOf(
                PermissionRow(PermissionItem.DeviceNotifications("pixel"), PermissionStatus.Ask),
                PermissionRow(PermissionItem.DeviceBattery("pixel"), PermissionStatus.Allowed),
            ),
        )
        val link = guide(FeaturesUiState(listOf(pixel))).cards.single { it.feature == GuideFeature.Link }
        assertEquals(listOf<PermissionItem>(PermissionItem.DeviceNotifications("pixel"), PermissionItem.DeviceBattery("pixel")), link.needs.map { it.row.item })
        assertFalse(link.ready)
    }

    @Test
    fun `on a Mac, a device's feature blocked for a permission it lacks keeps that feature's card from being ready`() = runBlocking {
        val blocked = AccessPresenter.Shown(FeatureAccessUiState(DeviceFeature.Files, "Pixel", FeatureBlock.NeedsPermission(DevicePermission.AllFiles)), tried = true)
        val presenter = MacFeaturesPresenter(
            read = { mapOf(MacPermission.Finder to PrivacyAccess.Allowed) },
            blocked = MutableStateFlow(mapOf(Fingerprint("pixel") to listOf(blocked))),
            nameOf = { "Pixel" },
            scope = CoroutineScope(Dispatchers.Unconfined),
            background = Dispatchers.Unconfined,
            allow = {},
            ask = { _, _ -> },
            cancel = { _, _ -> },
        )
        presenter.refresh()
        val files = guide(presenter.state.value).cards.single { it.feature == GuideFeature.Files }
        assertEquals(PermissionItem.Feature("pixel", DeviceFeature.Files), files.missing.singleOrNull()?.row?.item)
        assertFalse(files.ready)
    }

    @Test
    fun `the phone presenter fixes its own permissions and a linked Mac's, and turns off only its own`() {
        val fixed = mutableListOf<Any>()
        val off = mutableListOf<PhonePermission>()
        val presenter = PhoneFeaturesPresenter(
            read = { phone.rows },
            phone = { true },
            macs = MutableStateFlow(listOf(mac)),
            scope = CoroutineScope(Dispatchers.Unconfined),
            background = Dispatchers.Unconfined,
            fix = { fixed += it },
            fixOnMac = { fingerprint, permission -> fixed += fingerprint to permission },
            turnOff = { off += it },
        )
        presenter.refresh()
        assertEquals(listOf(PermissionPlace.ThisPhone, mac.place), presenter.state.value.groups.map { it.place })
        presenter.onEvent(FeaturesEvent.Fix(PermissionItem.Phone(PhonePermission.Camera)))
        presenter.onEvent(FeaturesEvent.Fix(PermissionItem.LinkedMac("mbp", MacPermission.Camera)))
        presenter.onEvent(FeaturesEvent.TurnOff(PermissionItem.LinkedMac("mbp", MacPermission.Camera)))
        presenter.onEvent(FeaturesEvent.TurnOff(PermissionItem.Phone(PhonePermission.Camera)))
        assertEquals(listOf<Any>(PhonePermission.Camera, "mbp" to MacPermission.Camera), fixed)
        assertEquals(listOf(PhonePermission.Camera), off)
    }
}
