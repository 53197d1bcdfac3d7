/*
 * Stand-in for the phone's app preferences, where the settled permission steps are kept: one file
 * in the app's data folder, one permission's wire name a line, so a step settled once stays settled
 * after the app starts again.
 */
package now.getlinked.stubs.phone

import java.io.File
import now.getlinked.onboarding.domain.LinkPermission
import now.getlinked.onboarding.ports.PermissionStepMemory

class PhoneStepMemory(private val file: File) : PermissionStepMemory {
    private val settled: MutableSet<String> =
        if (file.isFile) file.readLines().filter { it.isNotBlank() }.toMutableSet() else mutableSetOf()

    override fun settled(permission: LinkPermission): Boolean = synchronized(settled) { permission.wire in settled }

    override fun markSettled(permission: LinkPermission) {
        synchronized(settled) {
            if (!settled.add(permission.wire)) return
            file.parentFile?.mkdirs()
            file.writeText(settled.joinToString("\n", postfix = "\n"))
        }
    }
}
