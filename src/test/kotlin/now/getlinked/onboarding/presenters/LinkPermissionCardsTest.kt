package now.getlinked.onboarding.presenters

import java.io.File
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import now.getlinked.link.domain.DeviceForm
import now.getlinked.onboarding.application.LinkPermissionSteps
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.domain.PermissionPlatform
import now.getlinked.onboarding.domain.PermissionStanding
import now.getlinked.stubs.phone.PhonePermissions
import now.getlinked.stubs.phone.PhoneStepMemory
import now.getlinked.stubs.phone.PhoneSystem

class LinkPermissionCardsTest {
    private fun steps(memory: File, grantNotifications: Boolean = true) =
        LinkPermissionSteps(PermissionPlatform.Ios, PhonePermissions(PhoneSystem(grantNotifications)), PhoneStepMemory(memory))

    private fun cards(steps: LinkPermissionSteps, scope: CoroutineScope) =
        LinkPermissionCardsPresenter(steps, PermissionPlatform.Ios, DeviceForm.IPhone, scope)

    @Test
    fun stepsComeInOrderAndASettledStepStaysSettledAfterARestart() = runBlocking {
        val memory = File("target/permission-steps-test").apply { delete() }
        val scope = CoroutineScope(Dispatchers.Default)
        val steps = steps(memory, grantNotifications = false)
        val first = cards(steps, scope)
        first.read()
        assertEquals(listOf("notifications", "localNetwork"), first.pending())
        // A refused prompt settles its step, and so does a page passed by.
        assertEquals(PermissionStanding.Refused, steps.allow(LinkPermission.Notifications))
        assertEquals(listOf("localNetwork"), first.pending())
        first.passed("localNetwork")
        first.passed("unknown")
        assertEquals(emptyList(), first.pending())

        val again = cards(steps(memory), scope)
        again.read()
        assertEquals(emptyList(), again.pending())
        assertEquals(setOf("notifications", "localNetwork"), withTimeout(5_000) { again.cards.first { it.isNotEmpty() } }.keys)
        scope.cancel()
    }
}
