package now.getlinked.store.application

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import now.getlinked.access.domain.DeviceFeature
import now.getlinked.access.domain.FeatureBlock
import now.getlinked.access.ports.FeatureGate
import now.getlinked.link.domain.Fingerprint
import now.getlinked.store.domain.Capability

class PlanGateTest {
    private val mac = Fingerprint("0123456789abcdef")

    @Test
    fun `the serving device refuses features the plan leaves out, unless a guest rule or a wired mirror lets them`() {
        val refused = mutableListOf<Pair<DeviceFeature, FeatureBlock>>()
        val inner = object : FeatureGate {
            override fun admit(mac: Fingerprint, feature: DeviceFeature) = true
            override fun refuse(mac: Fingerprint, feature: DeviceFeature, block: FeatureBlock) { refused += feature to block }
        }
        var wired = false
        var guest: Boolean? = null
        val gate = PlanGate(inner, allows = { it == Capability.Calls }, wired = { wired }, guest = { _, _ -> guest })
        assertTrue(gate.admit(mac, DeviceFeature.Calls))
        assertTrue(gate.admit(mac, DeviceFeature.Clipboard), "a feature with no capability passes")
        assertFalse(gate.admit(mac, DeviceFeature.Extend))
        assertEquals(listOf<Pair<DeviceFeature, FeatureBlock>>(DeviceFeature.Extend to FeatureBlock.Unsupported), refused)
        assertFalse(gate.admit(mac, DeviceFeature.Mirror))
        wired = true
        assertTrue(gate.admit(mac, DeviceFeature.Mirror), "mirroring over a cable stays free")
        guest = true
        assertTrue(gate.admit(mac, DeviceFeature.Extend), "a guest rule overrides the plan")
        guest = false
        assertFalse(gate.admit(mac, DeviceFeature.Calls), "a guest rule also narrows it")
    }
}
