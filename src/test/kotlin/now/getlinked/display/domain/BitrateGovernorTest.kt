package now.getlinked.display.domain

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue
import kotlin.time.Duration.Companion.seconds
import kotlin.time.TestTimeSource

class BitrateGovernorTest {
    @Test
    fun `loss steps the rate down, settles, and a quiet link climbs back`() {
        val time = TestTimeSource()
        val governor = BitrateGovernor(maxMbps = 10, timeSource = time)
        assertTrue(governor.dropped())
        assertEquals(7, governor.mbps)
        assertFalse(governor.dropped(), "a second drop within the settle time holds")
        time += 3.seconds
        assertTrue(governor.dropped())
        assertEquals(4, governor.mbps)
        assertFalse(governor.tick(), "no climb before the link has been quiet")
        time += 11.seconds
        assertTrue(governor.tick())
        assertEquals(5, governor.mbps)
    }
}
