package now.getlinked.features.application

import kotlin.test.Test
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import now.getlinked.features.domain.FeatureId
import now.getlinked.features.domain.PublishedState
import now.getlinked.link.domain.Fingerprint
import now.getlinked.store.domain.Capability

class FeatureAvailabilityTest {
    private val mac = Fingerprint("0123456789abcdef")

    @Test
    fun `a feature is usable only when it is ready and the plan allows it`() {
        val states = MutableStateFlow(mapOf(mac to mapOf(FeatureId.Terminal to PublishedState.Ready, FeatureId.Mirror to PublishedState.Ready)))
        var wired = false
        val availability = FeatureAvailability(
            states = states,
            own = { null },
            allows = { false },
            present = { true },
            scope = CoroutineScope(Dispatchers.Unconfined),
            wired = { wired },
        )
        assertTrue(availability.ready(mac, FeatureId.Terminal))
        assertFalse(availability.usable(mac, FeatureId.Terminal))
        assertFalse(availability.usable(mac, FeatureId.Clipboard), "not published, so not ready")
        assertFalse(availability.usable(mac, FeatureId.Mirror))
        wired = true
        assertTrue(availability.usable(mac, FeatureId.Mirror))
    }
}
